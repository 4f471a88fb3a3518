package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Sizes, the soft keyboard and the network state for the login views.
 */
public final class UiUtils {

    /** The settings keys of the local phone account and of the token it logs in with. */
    static final String LOCAL_ACCOUNT = "local_phone_account";
    static final String DEVICE_TOKEN = "local_phone_device_token";

    /** Where those are kept (the application context, set by LoginConfig). */
    static Context store;

    public static int dp(Activity activity, int dip) {
        return ParamUtils.dipToPx(activity, dip);
    }

    public static void showKeyboard(Activity activity, EditText edit) {
        edit.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void saveLocalAccount(Activity activity, String userName) {
        PrefUtils.putString(activity, LOCAL_ACCOUNT, userName);
    }

    /** Forgets the local phone account's token (expired or refused). */
    public static void clearDeviceToken() {
        PrefUtils.putString(store, DEVICE_TOKEN, null);
    }
}
