package com.qihoo.obfuscate;

/**
 * How a payment ended: SUCCESS paid; ONGOING not known yet; VERIFY_FAILURE a wrong code or
 * password, entered again for the same order; VERIFY_NO_RETRY the order can no longer be
 * verified; ORDER_FAILURE no order (or a coin payment that failed); LOCERROR the network.
 */
public enum PayStatus {
    SUCCESS,
    ONGOING,
    VERIFY_FAILURE,
    VERIFY_NO_RETRY,
    ORDER_FAILURE,
    LOCERROR
}
