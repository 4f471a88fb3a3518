package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.bbs.view.PostTopicView;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ModuleLayer;

import java.io.File;

/**
 * Posting a topic (the host's function 23, started by BBSHelper.openPosts with the extras
 * post_type, the forum to post in, and snap_path, an image to attach): logs in to the forum when
 * the user is not, uploads the image (UploadImageTask, heard by PostImageTask), then posts the
 * topic with it (PostTopicTask, heard by PostTopicCallback), and tells the listener.
 */
public final class BBSTopicManager implements ModuleLayer.ExecutorByUI, BBSLoginListener {
    final Context context;
    PostTopicListener listener;
    private Intent intent;
    private String subject;
    private String message;

    public BBSTopicManager(Context context) {
        this.context = context;
    }

    @Override
    public void run(ActivityControlInterface firstLayer, int moduleCode, Intent startIntent) {
        final Activity activity = (Activity) firstLayer;
        intent = startIntent;
        HostControl.install(activity, new BaseActivityControl(firstLayer) {
            @Override
            public void onCreateControl(Bundle savedInstanceState) {
                super.onCreateControl(savedInstanceState);
                PostTopicView view = new PostTopicView(activity, BBSTopicManager.this, intent.getStringExtra("snap_path"));
                listener = view;
                activity.setContentView(view);
            }

            @Override
            public void onDestroyControl() {
                LoadingDialog.INSTANCE.dismiss(false);
                super.onDestroyControl();
            }
        });
    }

    public void post(String subject, String message) {
        this.subject = subject;
        this.message = message;
        LoadingDialog.INSTANCE.show(context, "正在发表...", true);
        if (BBSHelper.isBbsLoginName()) {
            onLoginSuccess();
        } else {
            new BBSLoginParams(context, intent, this).login();
        }
    }

    @Override
    public void onLoginSuccess() {
        String snapPath = intent.getStringExtra("snap_path");
        if (snapPath != null && new File(snapPath).isFile()) {
            UploadImageTask task = new UploadImageTask(context, intent);
            task.setCallback(new PostImageTask(this));
            task.execute(new String[] {snapPath});
        } else {
            onImageUploaded(null);
        }
    }

    @Override
    public void onLoginFailed() {
        if (listener != null) {
            listener.onPostFailed();
        }
    }

    /** attachId: the uploaded image's attachment, or null to post without one. */
    void onImageUploaded(String attachId) {
        PostTopicTask task = new PostTopicTask(context, intent);
        task.setCallback(new PostTopicCallback(this));
        task.execute(new String[] {intent.getStringExtra("post_type"), subject, message, attachId});
    }
}
