package com.qihoo.obfuscate;

/**
 * View ids of a pay-record row (ordinal = id). NONE comes first: RelativeLayout reads anchor 0 as
 * no anchor.
 */
public enum RecordViewId {
    NONE,
    PAY_STATUS_ID,
    PAY_FUN_ID,
    PAY_TIME_ID,
    MONEY_ID,
    ORDER_ID,
    ORDER_TIP_ID,
    RMB_ID
}
