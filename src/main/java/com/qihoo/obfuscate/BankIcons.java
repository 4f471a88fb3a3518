/*
 * Maps a bank code to an icon id by a case-insensitive search of CODES, taking the id at the same
 * index in IDS, and loads that drawable through ResourceManager; any unlisted or null code gets
 * OTHER.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The banks' icons (GSDrawable ids) by bank code; other banks get a plain card icon.
 */
public final class BankIcons {

    private static final String[] CODES = {"ICBC", "ABC", "CCB", "CMB"};
    /**
     * Kept parallel to CODES: both arrays must keep the same length and order.
     */
    private static final int[] IDS = {67109121, 67109122, 67109123, 67109124};
    private static final int OTHER = 67109120;

    public static int getBankIconId(String bankCode) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equalsIgnoreCase(bankCode)) {
                return IDS[i];
            }
        }
        return OTHER;
    }

    public static Drawable getBankIcon(Context context, String bankCode) {
        return ResourceManager.getInstance(context).getDrawable(getBankIconId(bankCode));
    }
}
