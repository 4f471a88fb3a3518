package com.qihoo.obfuscate;

/**
 * View ids of the card detail form (ordinal = id). NONE comes first: id 0 names no field.
 */
public enum PayViewId {
    NONE,
    PAY_CREDIT_CARD_BOX,
    PAY_CREDIT_CARD,
    PAY_CREDIT_PHONE,
    PAY_CREDIT_VERIFY_BOX,
    PAY_CREDIT_DATE,
    PAY_CREDIT_VERIFY,
    PAY_CREDIT_IMG_BOX,
    PAY_CARD_DETAIL_FAKE_PWD,
    PAY_CARD_DETAIL_IDCARD,
    PAY_CARD_DETAIL_NAME
}
