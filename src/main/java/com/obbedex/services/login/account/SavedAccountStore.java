/*
 * Stores saved accounts as one JSON array in a private SharedPreferences file under "accounts",
 * most recent first. Every call reads and parses a fresh list, edits that copy, and writes the
 * whole list back with apply.
 */
package com.obbedex.services.login.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbedex.services.core.SdkContext;

import java.util.ArrayList;

/**
 * 保存的账号, 最近登录的在最前
 */
public class SavedAccountStore {
    public static final SavedAccountStore INSTANCE = new SavedAccountStore();
    private final Gson gson = new Gson();

    private SharedPreferences prefs() {
        return SdkContext.getApplication().getSharedPreferences("mumu_saved_accounts", Context.MODE_PRIVATE);
    }

    /** 没有 Application 时无法读写 */
    public boolean isEnabled() {
        return SdkContext.getApplication() != null;
    }

    public ArrayList<SavedAccount> getAccounts() {
        return gson.fromJson(prefs().getString("accounts", "[]"),
                new TypeToken<ArrayList<SavedAccount>>() {
                }.getType());
    }

    /**
     * Removing by id and then inserting at index 0 moves an existing account to the front. For
     * example, [1, 2] plus a new id 2 gives [2, 1], carrying the new name and key.
     */
    public void add(SavedAccount account) {
        ArrayList<SavedAccount> accounts = getAccounts();
        accounts.remove(account);
        accounts.add(0, account);
        save(accounts);
    }

    /**
     * Matches by id only; an id that is not present leaves the list unchanged but still rewrites
     * it.
     */
    public void remove(SavedAccount account) {
        ArrayList<SavedAccount> accounts = getAccounts();
        accounts.remove(account);
        save(accounts);
    }

    private void save(ArrayList<SavedAccount> accounts) {
        prefs().edit().putString("accounts", gson.toJson(accounts)).apply();
    }
}
