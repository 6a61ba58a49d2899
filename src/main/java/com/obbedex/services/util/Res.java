/*
 * Collects resource ids from the host module's generated R class, so SDK code refers to them
 * through a single place. The nested classes group layouts, view ids and strings.
 */
package com.obbedex.services.util;

/**
 * SDK 用到的资源 id
 */
public class Res {
    /**
     * Layouts inflated by SDK pages; for example, SignInUpFragment inflates sign_in_up_page.
     * R.layout and R.id extend these classes, so those names resolve to the same constants.
     */
    public static class layout {
        public static final int logout_page = com.hxmjl.yofun.mumu.R.layout.logout_page;
        public static final int sign_in_account_page = com.hxmjl.yofun.mumu.R.layout.sign_in_account_page;
        public static final int account_item = com.hxmjl.yofun.mumu.R.layout.account_item;
        public static final int sign_in_up_page = com.hxmjl.yofun.mumu.R.layout.sign_in_up_page;
        public static final int mumu_warning_txt_fragmnet_layout = com.hxmjl.yofun.mumu.R.layout.mumu_warning_txt_fragmnet_layout;
    }

    /**
     * View ids looked up in inflated layouts. title_bar, mobile_input, password_input,
     * sign_in_button and saved_accounts_button are looked up in sign_in_up_page, and BackTitleView
     * looks up back_button in its own children.
     */
    public static class id {
        public static final int title_bar = com.hxmjl.yofun.mumu.R.id.title_bar;
        public static final int title_icon = com.hxmjl.yofun.mumu.R.id.title_icon;
        public static final int back_button = com.hxmjl.yofun.mumu.R.id.back_button;
        public static final int logout_button = com.hxmjl.yofun.mumu.R.id.logout_button;
        public static final int cancel_button = com.hxmjl.yofun.mumu.R.id.cancel_button;
        public static final int other_login_button = com.hxmjl.yofun.mumu.R.id.other_login_button;
        public static final int account_tab = com.hxmjl.yofun.mumu.R.id.account_tab;
        public static final int account_grid = com.hxmjl.yofun.mumu.R.id.account_grid;
        public static final int account_hint = com.hxmjl.yofun.mumu.R.id.account_hint;
        public static final int account_name = com.hxmjl.yofun.mumu.R.id.account_name;
        public static final int mobile_input = com.hxmjl.yofun.mumu.R.id.mobile_input;
        public static final int password_input = com.hxmjl.yofun.mumu.R.id.password_input;
        public static final int sign_in_button = com.hxmjl.yofun.mumu.R.id.sign_in_button;
        public static final int saved_accounts_button = com.hxmjl.yofun.mumu.R.id.saved_accounts_button;
        public static final int mumu_warning_txt = com.hxmjl.yofun.mumu.R.id.mumu_warning_txt;
        public static final int mumu_btn_confirm = com.hxmjl.yofun.mumu.R.id.mumu_btn_confirm;
        public static final int mumu_btn_close = com.hxmjl.yofun.mumu.R.id.mumu_btn_close;
    }

    /**
     * String ids. SignInUpFragment uses mumu_sign_in_title and login_cancelled, MuMuApi.quit uses
     * the three mumu_quit entries, and the floating button's label is mumu_account.
     */
    public static class string {
        public static final int logging_in = com.hxmjl.yofun.mumu.R.string.logging_in;
        public static final int sign_in_account_title = com.hxmjl.yofun.mumu.R.string.sign_in_account_title;
        public static final int login_cancelled = com.hxmjl.yofun.mumu.R.string.login_cancelled;
        public static final int saved_accounts = com.hxmjl.yofun.mumu.R.string.saved_accounts;
        public static final int account_logging_in = com.hxmjl.yofun.mumu.R.string.account_logging_in;
        public static final int account_invalid = com.hxmjl.yofun.mumu.R.string.account_invalid;
        public static final int no_saved_account = com.hxmjl.yofun.mumu.R.string.no_saved_account;
        public static final int mumu_sign_in_title = com.hxmjl.yofun.mumu.R.string.mumu_sign_in_title;
        public static final int mumu_back = com.hxmjl.yofun.mumu.R.string.mumu_back;
        public static final int mumu_account = com.hxmjl.yofun.mumu.R.string.mumu_account;
        public static final int mumu_quit_title = com.hxmjl.yofun.mumu.R.string.mumu_quit_title;
        public static final int mumu_quit_confirm = com.hxmjl.yofun.mumu.R.string.mumu_quit_confirm;
        public static final int mumu_quit_cancel = com.hxmjl.yofun.mumu.R.string.mumu_quit_cancel;
    }
}
