package com.qihoo.obfuscate;

/**
 * View ids by ordinal. Ordinal 0 stays unused: RelativeLayout rules read 0 as "no anchor".
 */
public enum ViewId {
    RESERVED,
    MAIN_INPUT_LAYOUT_ID,
    INPUT_TIP_ID,
    INPUT_NAME_LAYOUT_ID,
    INPUT_NAME_TIP_ID,
    INPUT_NAME_TXT_ID,
    DROP_DOWN_VIEW_ID,
    INPUT_PWS_LAYOUT_ID,
    SECURITY_CODE_MAIN_LAYOUT_ID,
    SECURITY_CODE_LAYOUT_ID,
    SECURITY_CODE_TIP_ID,
    SECURITY_CODE_BITMAP_ID,
    BUTTON_GROUP_ID,
    MAIN_LAYOUT_ID,
    BIND_PHONE_DIALOG_TITLE_ID,
    BIND_PHONE_DIALOG_CONTENT_ID
}
