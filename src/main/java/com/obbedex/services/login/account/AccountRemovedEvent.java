/*
 * Posted through EventCenter; SignInUpFragment copies the account string into its mobile field.
 */
package com.obbedex.services.login.account;

/**
 * 保存的账号因登录 key 失效被删除
 */
public class AccountRemovedEvent {
    private final String account;

    public AccountRemovedEvent(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
