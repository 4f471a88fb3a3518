package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.garvotor.outsdk.pay.view.PayView;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.common.ModuleLayer;
import com.qihoo.obfuscate.HostControl;
import com.qihoo.obfuscate.JsonUtil;
import com.qihoo.obfuscate.ParamUtils;
import com.qihoo.obfuscate.PayActivityControl;
import com.qihoo.obfuscate.PayPageHolder;
import com.qihoo.obfuscate.PaymentSession;
import com.qihoo.obfuscate.ToastUtil;
import com.qihoo.obfuscate.UserSession;

import org.json.JSONObject;

/**
 * The pay module the host runs in its activity: it hands the activity's lifecycle to
 * PayActivityControl, which checks the pay extras (qihoo_user_id, access_token, pay_amount in fen,
 * product_name, app_order_id; product_id, notify_uri, app_user_id/name, app_ext_1/2 go along; qt the
 * login cookies "Q=...;T=..." a coin payment needs) and opens the pay page. The host hears the
 * result once through execCallback: error_code 0 paid, -2 not known yet, 1 failed (or the extras
 * were wrong), -1 left without paying.
 */
public final class Pay implements ModuleLayer.ExecutorByUI {

    private ActivityControlInterface host;
    private Intent intent;
    private FrameLayout rootLayout;
    private PayView payView;
    private String checkError;
    private boolean reported;

    @Override
    public void run(ActivityControlInterface firstLayer, int moduleCode, Intent startIntent) {
        host = firstLayer;
        intent = startIntent;
        HostControl.install((Activity) firstLayer, new PayActivityControl(this, firstLayer));
    }

    public static void setRootLayout(Pay pay, FrameLayout layout) {
        pay.rootLayout = layout;
    }

    public static Activity getActivity(Pay pay) {
        return (Activity) pay.host;
    }

    public static View getRootLayout(Pay pay) {
        return pay.rootLayout;
    }

    public static Intent getIntent(Pay pay) {
        return pay.intent;
    }

    public static PayView getPayView(Pay pay) {
        return pay.payView;
    }

    public static PayPageHolder getPageHolder(Pay pay) {
        return pay.payView == null ? null : pay.payView.pageHolder;
    }

    /** The paying user becomes the session's user; the login cookies handed in are taken. */
    public static void initialize(Pay pay) {
        String qid = pay.intent.getStringExtra("qihoo_user_id");
        if (!TextUtils.isEmpty(qid)) {
            UserSession.setQid(qid);
        }
        String qt = pay.intent.getStringExtra("qt");
        if (!UserSession.shouldSkipQtCheck() && !TextUtils.isEmpty(qt)) {
            UserSession.setQt(qt, ";");
        }
    }

    /** The host app's settings the pay servers need. */
    public static boolean checkInternalData(Pay pay) {
        Activity a = getActivity(pay);
        return check(pay, !TextUtils.isEmpty(ParamUtils.getAppKey(a)) && !TextUtils.isEmpty(ParamUtils.getAppSecret(a)),
                "应用未配置app_key或app_secret");
    }

    /** The paying user. */
    public static boolean checkInputParams(Pay pay) {
        return check(pay, !TextUtils.isEmpty(pay.intent.getStringExtra("qihoo_user_id"))
                && !TextUtils.isEmpty(pay.intent.getStringExtra("access_token")), "请先登录后再支付");
    }

    /** The order: a whole positive amount in fen, a product name and the game's order id. */
    public static boolean checkPayParams(Pay pay) {
        String amount = pay.intent.getStringExtra("pay_amount");
        return check(pay, amount != null && amount.matches("0*[1-9]\\d{0,9}"), "支付金额错误")
                && check(pay, !TextUtils.isEmpty(pay.intent.getStringExtra("product_name")), "缺少商品名称")
                && check(pay, !TextUtils.isEmpty(pay.intent.getStringExtra("app_order_id")), "缺少订单号");
    }

    private static boolean check(Pay pay, boolean ok, String error) {
        if (!ok) {
            pay.checkError = error;
            ToastUtil.showToast(getActivity(pay), error);
        }
        return ok;
    }

    public static void startPay(Pay pay) {
        pay.payView = new PayView(pay);
        pay.rootLayout.addView(pay.payView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /** Tells the host the result (notify), then closes the pay screen after delay ms. */
    public static void finish(Pay pay, boolean notify, long delay) {
        if (notify) {
            notifyResult(pay);
        }
        final Activity activity = getActivity(pay);
        if (delay <= 0) {
            activity.finish();
        } else {
            pay.rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, delay);
        }
    }

    /** The result goes to the host once. */
    public static void notifyResult(Pay pay) {
        if (pay.reported) {
            return;
        }
        pay.reported = true;
        JSONObject content = new JSONObject();
        int code = 1;
        String message = pay.checkError;
        try {
            content.put("app_order_id", pay.intent.getStringExtra("app_order_id"));
            if (pay.payView != null) {
                PaymentSession session = pay.payView.session;
                code = session.resultCode;
                message = code == -1 ? "用户取消支付" : session.message;
                content.putOpt("order_id", session.orderId);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ((ActivityInitInterface) pay.host).execCallback(JsonUtil.buildResultString(code, message, content));
    }
}
