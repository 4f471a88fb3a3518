/*
 * A mutable holder for one login attempt's inputs, read by LoginConfig.login and its request.
 * reset clears every instance field but leaves the shared static step. toString masks the password
 * and reports only whether the verify token and token are set.
 */
package com.qihoo.obfuscate;

/**
 * One login attempt. The step (static) is where the login flow stands: "2" the form waits for
 * input, "4" a phone token login, "5" a silent login, whose failures show nothing.
 */
public final class LoginInfo {

    /**
     * Shared by all instances and never null, because setStep maps null to "".
     */
    private static String step = "";

    private String userName;
    private String password;
    private boolean localPhone;
    private String verifyToken;
    private String securityCode;
    private String token;
    private String qtAccount;

    public static void setStep(String value) {
        // Null becomes "", so callers of getStep can compare the value without a null check.
        step = value == null ? "" : value;
    }

    public static String getStep() {
        return step;
    }

    /**
     * The static step is left as it is; callers change it only through setStep.
     */
    public void reset() {
        userName = null;
        password = null;
        localPhone = false;
        verifyToken = null;
        securityCode = null;
        token = null;
        qtAccount = null;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** The MD5 of the password. */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Nothing clears this flag except reset.
     */
    public void setLocalPhone() {
        localPhone = true;
    }

    public boolean isLocalPhone() {
        return localPhone;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setQtAccount(String qtAccount) {
        this.qtAccount = qtAccount;
    }

    @Override
    public String toString() {
        // A password shows as *** when present, and the verify token and token only as true or
        // false, so logging a LoginInfo, as LoginConfig.login does, leaves their values out.
        return "LoginInfo{name=" + userName + ", password=" + (password == null ? "null" : "***")
                + ", localPhone=" + localPhone + ", verify=" + (verifyToken != null) + ", token=" + (token != null)
                + ", qtAccount=" + qtAccount + ", step=" + step + "}";
    }
}
