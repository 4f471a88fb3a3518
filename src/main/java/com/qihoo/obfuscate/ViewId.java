package com.qihoo.obfuscate;

/**
 * View ids of the plug-in's layouts: a constant's ordinal is the id. Id 0 means none to
 * RelativeLayout's rules, so the first constant stands for no id.
 */
public enum ViewId {
    NO_ID,
    MAIN_LAYOUT_ID,
    BIND_PHONE_DIALOG_TITLE_ID,
    BIND_PHONE_DIALOG_CONTENT_ID
}
