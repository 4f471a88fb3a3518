package com.qihoo.obfuscate;

import android.content.Context;

/**
 * Changes the logged-in account's user name (NameSetTask); a taken name yields free names.
 */
public final class NameSetParams {
    final Context context;
    final NameSetListener listener;
    /** The name asked for. */
    String username;

    public NameSetParams(Context context, NameSetListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setUserName(String name) {
        username = name;
        new NameSetTask(this, context).execute(new String[] {name});
    }
}
