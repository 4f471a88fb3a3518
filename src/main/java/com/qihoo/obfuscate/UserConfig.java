package com.qihoo.obfuscate;

import java.util.ArrayList;

/**
 * UserConfigTask's answer: the user's pay settings and bound cards.
 */
public final class UserConfig {
    public int errorCode;
    public boolean needGuide;
    public boolean canUseSms;
    public boolean customerService;
    public boolean creditReloadMulti;
    public boolean bindQuerySucc;
    public int creditVerifyAmount;
    public ArrayList<BankCard> bindCards;
}
