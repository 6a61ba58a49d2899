/*
 * A locally saved account with a name, numeric id and login key, stored as JSON by
 * SavedAccountStore through Gson.
 */
package com.obbedex.services.login.account;

/**
 * 保存在本机、可免密登录的账号
 */
public class SavedAccount {
    private final String name;
    private final long id;
    private final String loginKey;

    public SavedAccount(String name, long id, String loginKey) {
        this.name = name;
        this.id = id;
        this.loginKey = loginKey;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public String getLoginKey() {
        return loginKey;
    }

    /**
     * Equality and hash use only the id, so entries with the same id but a different name or key
     * count as one. SavedAccountStore relies on this to replace an account.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SavedAccount && ((SavedAccount) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }
}
