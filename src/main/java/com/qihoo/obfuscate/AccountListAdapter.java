/*
 * Adapts an array of account names to DropDownItemView rows and marks the row equal to selected.
 * setData swaps in a new array and selection and notifies the list. getView reuses a
 * DropDownItemView convertView, and otherwise creates a new row wired to the same listener.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo.gamecenter.sdk.plugin.login.view.DropDownItemView;

/**
 * The account list's rows, newest first; the chosen account's row is marked. The accounts are the
 * device's, whatever the app (appId).
 */
public final class AccountListAdapter extends BaseAdapter {

    private final Activity activity;
    private final DropDownListener listener;
    /**
     * Starts empty, so getCount is 0 before setData.
     */
    private String[] names = new String[0];
    private String selected;

    public AccountListAdapter(Activity activity, String appId, DropDownListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setData(String[] names, String selected) {
        this.names = names;
        this.selected = selected;
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DropDownItemView row = convertView instanceof DropDownItemView
                ? (DropDownItemView) convertView : new DropDownItemView(activity, listener);
        // Compares with equals on the row's name, so a null selected marks no row.
        row.bind(names[position], names[position].equals(selected));
        return row;
    }
}
