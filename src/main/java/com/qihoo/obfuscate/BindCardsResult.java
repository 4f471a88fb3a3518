package com.qihoo.obfuscate;

import java.util.ArrayList;

/**
 * GetBindCardsTask's answer: the user's bound cards (null when the server listed none).
 */
public final class BindCardsResult extends TaskResult {
    public ArrayList<BankCard> cards;
}
