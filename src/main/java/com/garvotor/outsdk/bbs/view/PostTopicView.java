/*
 * A form page for a new topic: a title bar, subject and message fields, an optional preview of the
 * snapshot file, and a post button. Pressing post hands the trimmed subject and message to
 * BBSTopicManager, and the page acts as that post's listener, closing the loading dialog in either
 * outcome. On success it reports a code-0 result with the server's data to the host activity and
 * finishes it; on failure it only toasts, keeping the typed text so the user can press post again.
 */
package com.garvotor.outsdk.bbs.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.obfuscate.BBSTopicManager;
import com.qihoo.obfuscate.DialogButtonBar;
import com.qihoo.obfuscate.JsonUtil;
import com.qihoo.obfuscate.LoadingDialog;
import com.qihoo.obfuscate.ParamUtils;
import com.qihoo.obfuscate.PostTopicListener;
import com.qihoo.obfuscate.ToastUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The new-topic page of BBSTopicManager: subject, message and the snapshot to attach. A posted
 * topic is reported to the host and ends the page; a failed one can be sent again.
 */
public final class PostTopicView extends LinearLayout implements PostTopicListener, View.OnClickListener {
    private final Activity activity;
    private final BBSTopicManager manager;
    private final EditText subjectEdit;
    private final EditText messageEdit;

    public PostTopicView(Activity activity, BBSTopicManager manager, String snapPath) {
        super(activity);
        this.activity = activity;
        this.manager = manager;
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF4F4F4);
        addView(new BBSTitleBar(activity, "发表帖子"), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(VERTICAL);
        int pad = ParamUtils.dipToPx(activity, 12);
        form.setPadding(pad, pad, pad, pad);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(form, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        subjectEdit = new EditText(activity);
        subjectEdit.setHint("标题");
        subjectEdit.setSingleLine(true);
        form.addView(subjectEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        messageEdit = new EditText(activity);
        messageEdit.setHint("内容");
        messageEdit.setMinLines(4);
        messageEdit.setGravity(Gravity.TOP);
        form.addView(messageEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // A null or empty path skips decoding; a file that cannot be read or decoded also yields
        // null, and then no preview row is added.
        Bitmap snap = TextUtils.isEmpty(snapPath) ? null : decode(snapPath);
        if (snap != null) {
            ImageView image = new ImageView(activity);
            image.setImageBitmap(snap);
            image.setAdjustViewBounds(true);
            image.setMaxHeight(ParamUtils.dipToPx(activity, 120));
            image.setPadding(0, pad, 0, pad);
            form.addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        TextView postButton = DialogButtonBar.createButton(activity, "发表");
        postButton.setOnClickListener(this);
        form.addView(postButton, new LayoutParams(LayoutParams.MATCH_PARENT, ParamUtils.dipToPx(activity, 44)));
    }

    /** The image in the file, or null. */
    private static Bitmap decode(String path) {
        // try-with-resources closes the stream on both paths; a missing file throws
        // FileNotFoundException, an IOException, so it lands in the catch.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        String subject = subjectEdit.getText().toString().trim();
        String message = messageEdit.getText().toString().trim();
        // Both fields are checked after trimming, so a subject of only spaces counts as empty and
        // nothing is sent.
        if (subject.length() == 0 || message.length() == 0) {
            ToastUtil.showToast(activity, "请填写标题和内容", Toast.LENGTH_SHORT);
            return;
        }
        manager.post(subject, message);
    }

    @Override
    public void onPostSuccess(String data) {
        // Dismissed before the toast and the host callback, in both this method and onPostFailed.
        LoadingDialog.INSTANCE.dismiss(false);
        ToastUtil.showToast(activity, "发表成功", Toast.LENGTH_SHORT);
        ((ActivityInitInterface) activity).execCallback(JsonUtil.buildResultString(0, "发表成功", data));
        activity.finish();
    }

    @Override
    public void onPostFailed() {
        LoadingDialog.INSTANCE.dismiss(false);
        // The page stays open with the fields untouched, so a retry needs only another tap on
        // post.
        ToastUtil.showToast(activity, "发表失败，请重试", Toast.LENGTH_SHORT);
    }
}
