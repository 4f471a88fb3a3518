package cn.pp.custom;

/**
 * Stand-in for the password keyboard library's exception: the keyboard could not be shown.
 */
public class PwdKeyboardException extends Exception {
    public PwdKeyboardException(String message) {
        super(message);
    }
}
