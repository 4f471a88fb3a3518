package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

/**
 * One BBS login of the logged-in user: the login form query (QueryLoginTask hears it), then the
 * form posted to the forum (LoginBBSTask), which keeps the forum's auth cookies in BBSHelper.
 */
public final class BBSLoginParams {
    final Context context;
    final Intent intent;
    BBSLoginListener listener;

    public BBSLoginParams(Context context, Intent intent, BBSLoginListener listener) {
        this.context = context;
        this.intent = intent;
        this.listener = listener;
    }

    public void login() {
        new SessionRequestTask(context, "https://bbs.sdk-platform.example/api/login_form.php?tj=zhushou",
                new QueryLoginTask(this)).execute();
    }
}
