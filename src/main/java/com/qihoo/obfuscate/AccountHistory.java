/*
 * Keeps the login history in two lists. localList is loaded from a JSON array in the preferences,
 * with records holding a name n and a password p. mergedList starts with the host's names that are
 * absent from localList, without passwords, followed by the local records. The end of each list is
 * the newest entry. addAccount moves an account to the end of both lists and writes localList
 * back. removeName only edits a list in memory, so saveLocalList must follow for a removal to
 * persist.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts logged in on this device, newest last: localList is the plug-in's own (kept in
 * the settings with their password MD5s), mergedList the host's names followed by the local
 * records. accountNames and savedNames are the host's list itself.
 */
public final class AccountHistory {

    private static final String KEY = "login_accounts";

    private final Context context;
    /**
     * The host's list as passed, not a copy; accountNames and savedNames refer to the same object.
     */
    public final List accountNames;
    public final List savedNames;
    public final List mergedList = new ArrayList();
    public final List localList;

    public AccountHistory(Activity activity, LinkedList acList) {
        this.context = activity;
        accountNames = acList;
        savedNames = accountNames;
        localList = load(activity);
        // Host names already in localList are skipped, so each account appears once, carrying its
        // local record. E.g. host [a, b] and local [b(p)] give merged [a, b(p)].
        for (Object name : accountNames) {
            if (find(localList, (String) name) == null) {
                mergedList.add(new AccountRecord((String) name, ""));
            }
        }
        mergedList.addAll(localList);
    }

    private static List load(Context context) {
        List list = new ArrayList();
        String saved = PrefUtils.getString(context, KEY);
        if (!TextUtils.isEmpty(saved)) {
            try {
                JSONArray array = new JSONArray(saved);
                // getString throws on a record without n; the catch then keeps the records read
                // before it.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    list.add(new AccountRecord(item.getString("n"), item.optString("p")));
                }
            } catch (JSONException e) {
                Logger.debug("AccountHistory", "unreadable history: " + e);
            }
        }
        return list;
    }

    private static AccountRecord find(List list, String name) {
        for (Object item : list) {
            if (((AccountRecord) item).userName.equals(name)) {
                return (AccountRecord) item;
            }
        }
        return null;
    }

    /** The saved password MD5 of a local account; null when none is saved. */
    public static String savedPassword(Context context, String name) {
        AccountRecord record = find(load(context), name);
        // An empty stored MD5 also yields null, the same as an unknown name.
        return record == null || record.password.length() == 0 ? null : record.password;
    }

    public boolean hasAccounts() {
        return !mergedList.isEmpty();
    }

    public AccountRecord getLatest() {
        // The last element is the newest; returns null on an empty history.
        return mergedList.isEmpty() ? null : (AccountRecord) mergedList.get(mergedList.size() - 1);
    }

    /** The names newest first. */
    public String[] namesNewestFirst() {
        String[] names = new String[mergedList.size()];
        for (int i = 0; i < names.length; i++) {
            // Reads backwards: merged [a, b, c] gives [c, b, a].
            names[i] = ((AccountRecord) mergedList.get(names.length - 1 - i)).userName;
        }
        return names;
    }

    /** Makes the account the newest, with this password MD5 (or none), and saves the local list. */
    public void addAccount(String name, String pwd) {
        // Removing first prevents duplicates, so re-adding a name moves it to the end.
        removeName(mergedList, name);
        removeName(localList, name);
        // The same record object goes into both lists.
        AccountRecord record = new AccountRecord(name, pwd);
        mergedList.add(record);
        localList.add(record);
        saveLocalList();
    }

    /** Removes the records named name; true if any was there. */
    public static boolean removeName(List list, String name) {
        boolean removed = false;
        // Uses iterator removal, so every match is removed, not only the first, without a
        // concurrent-modification error.
        for (Iterator it = list.iterator(); it.hasNext();) {
            if (((AccountRecord) it.next()).userName.equals(name)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public void saveLocalList() {
        JSONArray array = new JSONArray();
        try {
            for (Object item : localList) {
                AccountRecord record = (AccountRecord) item;
                // The keys n and p match what load reads.
                array.put(new JSONObject().put("n", record.userName).put("p", record.password));
            }
        } catch (JSONException e) {
            Logger.debug("AccountHistory", e.toString());
        }
        // Written even after a failed put, holding the records added before it.
        PrefUtils.putString(context, KEY, array.toString());
    }

    public static void printList(String title, List list) {
        StringBuilder names = new StringBuilder(title).append(':');
        for (Object item : list) {
            names.append(' ').append(((AccountRecord) item).userName);
        }
        Logger.debug("AccountHistory", names.toString());
    }
}
