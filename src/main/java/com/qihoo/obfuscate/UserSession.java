package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

/**
 * The logged-in account of this process.
 */
public final class UserSession {

    /** The account's id (qid). */
    public static String userId;
    public static String userName;
    public static String nickName;
    public static String loginEmail;
    public static String loginName;
    /** The phone the account logged in with. */
    public static String loginPhone;
    /** The account's bound (security) phone. */
    public static String boundPhone;
    public static int loginType = -1;
    public static boolean loginFlag;
    public static boolean secInfoLoaded;
    public static boolean bindStateChanged;
    public static int userInfoRetryCount;
    public static int accountInfoRetryCount;
    /** When set, pay results show this text in place of the standard result. */
    public static boolean altResultEnabled;
    public static String altResultText;

    /** The running security-info and user-info requests; a new request cancels the old one. */
    static SecInfoCallback secInfoCallback;
    static UserInfoCallback userInfoCallback;
    /** How often an info request is sent at most while its answers fail. */
    private static final int MAX_TRIES = 3;

    /** The login cookies: [0] "Q=...", [1] "T=...". */
    private static String[] cookies = new String[2];

    public static String[] getCookies() {
        return cookies;
    }

    public static void setCookies(String[] value) {
        cookies = value;
    }

    /** "Q=...;T=..." split at sep; false, and nothing changed, unless both cookies are there. */
    public static boolean setQt(String qt, String sep) {
        String q = null;
        String t = null;
        for (String part : qt.split(sep)) {
            part = part.trim();
            if (part.startsWith("Q=")) {
                q = part;
            } else if (part.startsWith("T=")) {
                t = part;
            }
        }
        if (q == null || t == null || q.length() <= 2 || t.length() <= 2) {
            return false;
        }
        cookies = new String[] {q, t};
        return true;
    }

    /** The cookies of a login in this process stand; a handed-in qt is not needed then. */
    public static boolean shouldSkipQtCheck() {
        return loginFlag && !TextUtils.isEmpty(cookies[0]) && !TextUtils.isEmpty(cookies[1]);
    }

    public static void setQid(String qid) {
        userId = qid;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setNickName(String name) {
        nickName = name;
    }

    public static void setLoginEmail(String email) {
        loginEmail = email;
    }

    public static void setEmail(String email) {
        setLoginEmail(email);
    }

    public static void setPhone(String phone) {
        loginPhone = phone;
    }

    public static String getLocalPhone() {
        return loginPhone;
    }

    public static void setBoundPhone(String phone) {
        boundPhone = phone;
    }

    public static void setSecMobile(String phone) {
        setBoundPhone(phone);
    }

    public static void clear() {
        userId = null;
        userName = null;
        nickName = null;
        loginEmail = null;
        loginName = null;
        loginPhone = null;
        boundPhone = null;
        loginType = -1;
        loginFlag = false;
        secInfoLoaded = false;
        userInfoRetryCount = 0;
        accountInfoRetryCount = 0;
        cookies = new String[2];
    }

    /** The user info of the account qid. */
    public static void fetchUserInfo(Context context, String qid, UserInfoListener listener) {
        setQid(qid);
        requestUserInfo(context, listener);
    }

    /** The account info of a phone login: the security info (secure phone, email) of its login name. */
    public static void fetchAccountInfo(Context context, SecInfoListener listener) {
        requestSecInfo(context, loginName, listener);
    }

    /** A request while the last one is still set (it failed, or still runs) is a retry. */
    public static void requestUserInfo(Context context, UserInfoListener listener) {
        if (userInfoCallback == null) {
            userInfoRetryCount = 0;
        } else {
            userInfoCallback.canceled = true;
            userInfoCallback = null;
            if (++userInfoRetryCount >= MAX_TRIES) {
                return;
            }
        }
        userInfoCallback = new UserInfoCallback(listener, context);
        SessionRequestTask.passport(context, PassportCall.params("method", "UserIntf.getUserInfo", "qid", userId), userInfoCallback);
    }

    public static void requestSecInfo(Context context, String username, SecInfoListener listener) {
        if (secInfoCallback == null) {
            accountInfoRetryCount = 0;
        } else {
            secInfoCallback.canceled = true;
            secInfoCallback = null;
            if (++accountInfoRetryCount >= MAX_TRIES) {
                return;
            }
        }
        secInfoCallback = new SecInfoCallback(listener, username, context);
        SessionRequestTask.passport(context, PassportCall.params("method", "UserIntf.getSecInfo", "account", username), secInfoCallback);
    }
}
