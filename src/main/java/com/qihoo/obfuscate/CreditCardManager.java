package com.qihoo.obfuscate;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bound bank cards, fetched once (GetBindCardsTask) and kept for that user until a
 * payment may have changed them.
 */
public final class CreditCardManager {

    private static String loadedQid;
    private static List<BankCard> cards = new ArrayList<BankCard>();

    /** The cards of the current user (UserSession.userId) are at hand. */
    public static boolean isCardsLoaded() {
        return loadedQid != null && loadedQid.equals(UserSession.userId);
    }

    public static List<BankCard> getCards() {
        return isCardsLoaded() ? cards : new ArrayList<BankCard>();
    }

    public static void clear() {
        loadedQid = null;
        cards = new ArrayList<BankCard>();
    }

    /** Fetches the user's cards for the page that needs them; callback hears the task's answer. */
    public static void getBindCards(Context context, final String qid, String accessToken, String page,
            final ResultCallback callback) {
        new GetBindCardsTask(context, new ResultCallback() {
            @Override
            public void onResult(int errno, String errMsg, Object result) {
                BindCardsResult r = (BindCardsResult) result;
                if (errno == 0 && r != null && r.isSuccess()) {
                    cards = r.cards == null ? new ArrayList<BankCard>() : r.cards;
                    loadedQid = qid;
                }
                callback.onResult(errno, errMsg, result);
            }
        }).execute(qid, accessToken, page);
    }
}
