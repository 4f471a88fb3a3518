/*
 * Shows the account's bound phone with "解除绑定" and "取消" buttons, and stacks a full-size
 * VerifyProgress overlay that stays hidden until an unbind starts. unbind turns both buttons off,
 * shows the overlay, and runs a SessionRequestTask. The task sends a URL built from the stored
 * login token and is answered by an UnbindPhoneResponseHandler that receives this view. Static
 * accessors let other classes reach the overlay, the host activity and both buttons.
 * onSessionExpired clears the stored token and the user session, then closes the view.
 */
package com.qihoo.gamecenter.sdk.plugin.accountBind.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.obfuscate.AccountUtils;
import com.qihoo.obfuscate.PrefUtils;
import com.qihoo.obfuscate.SessionRequestTask;
import com.qihoo.obfuscate.ToastUtil;
import com.qihoo.obfuscate.UnbindPhoneResponseHandler;
import com.qihoo.obfuscate.UserSession;

/**
 * Unbinds the account's secure phone: shows the bound phone, and on "解除绑定" sends the unbind
 * request (UnbindPhoneResponseHandler hears it) with both buttons off until it answers. "取消"
 * closes the view.
 */
public class UnbindPhoneView extends FrameLayout {

    final Activity activity;
    final VerifyProgress loading;
    final Button unbindButton;
    final Button cancelButton;

    public UnbindPhoneView(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = BindViews.dp(activity, 15);
        content.setPadding(pad, pad, pad, pad);
        TextView title = BindViews.text(activity, 17, BindViews.ORANGE);
        title.setText("解除绑定手机");
        title.setGravity(Gravity.CENTER);
        content.addView(title, BindViews.row(LayoutParams.WRAP_CONTENT, 0));
        TextView phone = BindViews.text(activity, 15, 0xFF333333);
        // Read once at construction; a later change to UserSession.boundPhone does not update this
        // text.
        phone.setText("当前绑定手机：" + UserSession.boundPhone);
        content.addView(phone, BindViews.row(LayoutParams.WRAP_CONTENT, BindViews.dp(activity, 12)));
        LinearLayout buttons = new LinearLayout(activity);
        unbindButton = BindViews.button(activity, "解除绑定", 15);
        cancelButton = BindViews.button(activity, "取消", 15);
        // Both buttons take half the row each by weight, with a 10dp gap to the right of the
        // unbind button.
        LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(0, BindViews.dp(activity, 44), 1f);
        left.rightMargin = BindViews.dp(activity, 10);
        buttons.addView(unbindButton, left);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, BindViews.dp(activity, 44), 1f));
        content.addView(buttons, BindViews.row(LayoutParams.WRAP_CONTENT, BindViews.dp(activity, 15)));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loading = new VerifyProgress(activity, null);
        loading.hide();
        // Added after the content, so the FrameLayout draws it on top; MATCH_PARENT makes it cover
        // the whole view.
        addView(loading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        unbindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unbind();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the view; it stays attached to its parent.
                setVisibility(GONE);
            }
        });
    }

    void unbind() {
        // Both buttons are turned off before the request starts, so no second request can be sent
        // and the view cannot be cancelled while the first is pending.
        unbindButton.setEnabled(false);
        cancelButton.setEnabled(false);
        loading.show();
        String url = AccountUtils.buildQueryUrl(activity, PrefUtils.getLoginToken(activity), "d");
        new SessionRequestTask(activity, url, new UnbindPhoneResponseHandler(this)).execute();
    }

    public static VerifyProgress getLoadingView(UnbindPhoneView view) {
        return view.loading;
    }

    public static Context getHostContext(UnbindPhoneView view) {
        return view.activity;
    }

    public static View getUnbindButton(UnbindPhoneView view) {
        return view.unbindButton;
    }

    public static View getCancelButton(UnbindPhoneView view) {
        return view.cancelButton;
    }

    /** The login no longer holds: it is dropped and the view closes. */
    public static void onSessionExpired(UnbindPhoneView view) {
        // Stores null under "login_token" before clearing the in-memory session, so both the
        // stored login and the current session are dropped.
        PrefUtils.putString(view.activity, "login_token", null);
        UserSession.clear();
        ToastUtil.showToast(view.activity, "登录已过期，请重新登录", Toast.LENGTH_SHORT);
        view.setVisibility(GONE);
    }
}
