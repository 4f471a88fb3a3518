package com.qihoo.obfuscate;

/**
 * One account of the login history.
 */
public final class AccountRecord {
    /** "1": a saved password, so the account can log in without input; "" otherwise. */
    public static final String TYPE_PASSWORD = "1";

    public String userName;
    /** The MD5 of the password, or "". */
    public String password;
    public String loginType;

    public AccountRecord(String userName, String password) {
        this.userName = userName;
        this.password = password == null ? "" : password;
        this.loginType = this.password.length() > 0 ? TYPE_PASSWORD : "";
    }
}
