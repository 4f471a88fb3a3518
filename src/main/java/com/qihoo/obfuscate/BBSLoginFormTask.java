package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

/**
 * Fetches, with the passport session's cookies, the BBS login form of the logged-in user (its
 * answer may come wrapped in parentheses).
 */
final class BBSLoginFormTask extends ApiTask {

    BBSLoginFormTask(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected final String doRequest(String... args) {
        executor.cookies = UserSession.getCookies();
        return executor.get("http://bbs.sdk-platform.example/api/login_form.php?tj=zhushou");
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return doRequest();
    }
}
