/*
 * Shows the saved accounts in a grid and logs in with the tapped account's login key, with a
 * button that switches to SignInUpFragment. A tap hides the grid, shows a hint, gets the device id
 * through LoginFlow and calls loginByDevice. Success saves the login and finishes the host;
 * failures and cancels bring the grid back. For code 4012 the account is removed from the grid and
 * the store, announced with AccountRemovedEvent, and the user is routed to the other login page
 * with that account name. The from argument, kept in fromSource, decides whether back and other
 * login return through the host or open a new page.
 */
package com.obbedex.services.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.core.BackPressHandler;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.data.LoginRecorder;
import com.obbedex.services.data.UserDataStore;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.login.account.AccountRemovedEvent;
import com.obbedex.services.login.account.SavedAccount;
import com.obbedex.services.login.account.SavedAccountStore;
import com.obbedex.services.login.account.SimpleListAdapter;
import com.obbedex.services.util.Res;
import com.obbedex.services.util.Tracker;
import com.obbedex.services.util.WebTokenObserver;
import com.obbedex.services.util.event.EventCenter;
import com.obbedex.services.view.SdkToast;
import com.obbedex.services.view.TitleBarView;
import com.obbedex.services.view.webview.WebVerifyHelper;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;

import java.util.ArrayList;

public class SignInAccountFragment extends BaseFragment implements BackPressHandler {

    protected View rootView;
    private RadioButton accountRadio;
    private GridView accountGrid;
    private TextView hintView;
    private SimpleListAdapter accountAdapter;
    /**
     * Value of the "from" argument, 0 when it is absent. A value of 2 makes back and other login
     * go back through the host instead of cancelling or opening a new page.
     */
    private int fromSource;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is built only once. Later calls reuse rootView with its listeners and adapter,
        // and the arguments are read only on that first build.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(Res.layout.sign_in_account_page,
                    container, false);

            TitleBarView titleBarView = rootView.findViewById(Res.id.title_bar);
            titleBarView.setTitle(getString(Res.string.sign_in_account_title));
            titleBarView.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title-bar back button always cancels and finishes, whatever fromSource
                    // is, unlike the system back in handleBackPressed.
                    host.cancelLogin(getString(Res.string.login_cancelled));
                    host.finish();
                }
            });
            rootView.findViewById(Res.id.other_login_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    routeToOtherLogin("");
                }
            });
            accountRadio = rootView.findViewById(Res.id.account_tab);
            accountRadio.setText(Res.string.saved_accounts);
            accountRadio.setChecked(true);

            // 展示已经保存的账号
            accountGrid = rootView.findViewById(Res.id.account_grid);
            hintView = rootView.findViewById(Res.id.account_hint);

            final ArrayList<SavedAccount> accounts = SavedAccountStore.INSTANCE.getAccounts();
            // With no saved accounts, no adapter or click handler is set and only the empty hint
            // shows.
            if (accounts != null && accounts.size() > 0) {
                accountAdapter = new SimpleListAdapter<SavedAccount>(accounts,
                        Res.layout.account_item) {
                    @Override
                    public void bind(SimpleListAdapter.ViewHolder viewHolder, SavedAccount item) {
                        // Label precedence is the name, then a positive id, then empty; every
                        // label ends with "   >".
                        String des = "";
                        if (!TextUtils.isEmpty(item.getName())) {
                            des = item.getName();
                            int len = des.length();
                            // Names longer than 7 characters keep the first 3 characters and
                            // everything from index 7, with characters 3 to 6 shown as ****. For
                            // example, abcdefghij becomes abc****hij. Names of 7 characters or
                            // fewer show in full.
                            if (len > 7) {
                                des = des.substring(0, 3) + "****" + des.substring(7, len);
                            }
                        } else if (item.getId() > 0) {
                            des = "" + item.getId();
                        }
                        viewHolder.setText(Res.id.account_name, des + "   >");
                    }
                };
                accountGrid.setAdapter(accountAdapter);
                accountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view,
                                            int pos,
                                            long l) {
                        // The grid stays hidden while the login runs. Failure, cancel, device-id
                        // error and the invalid-account branch each make it visible again.
                        accountGrid.setVisibility(View.GONE);
                        // Reads by position from the same accounts list the adapter was built
                        // from.
                        final SavedAccount account = accounts.get(pos);
                        if (account != null && !TextUtils.isEmpty(account.getLoginKey())) {
                            String des = "";
                            if (!TextUtils.isEmpty(account.getName())) {
                                des = account.getName();
                            } else if (account.getId() > 0) {
                                des = "" + account.getId();
                            }
                            // The hint uses the unmasked name, unlike the grid label.
                            String desHint = des + view.getContext().getString(Res.string.account_logging_in);
                            hintView.setVisibility(View.VISIBLE);
                            hintView.setText(desHint);
                            final String loginKey = account.getLoginKey();

                            LoginFlow.fetchDeviceId(getActivity(), new LoginFlow.DeviceIdCallback() {
                                @Override
                                public void onDeviceId(String deviceId) {
                                    // The device id may arrive after the fragment is detached.
                                    // With no activity, the login is skipped and the views are
                                    // left as they are.
                                    if (getActivity() != null) {
                                        SdkApiClient.getInstance().loginByDevice(loginKey,
                                                new WebTokenObserver<LoginEnvelope>(getActivity()) {
                                                    @Override
                                                    public void onFailure(int code, String res) {
                                                        // showError brings the grid back, so a failure with
                                                        // any code other than 4012 leaves the list
                                                        // unchanged.
                                                        showError(res);
                                                        if (code == 4012) {
                                                            // Same precedence as the grid label, but unmasked;
                                                            // the value prefills the other login page.
                                                            String pageAccount;
                                                            if (!TextUtils.isEmpty(account.getName())) {
                                                                pageAccount = account.getName();
                                                            } else if (account.getId() > 0) {
                                                                pageAccount = String.valueOf(account.getId());
                                                            } else {
                                                                pageAccount = "";
                                                            }
                                                            // The grid is changed only when its adapter is a
                                                            // SimpleListAdapter. Removing the last item switches
                                                            // to the empty hint.
                                                            if ((accounts != null) && (accounts.size() > 0) && (account != null) &&
                                                                    (accountGrid != null) && (accountGrid.getAdapter() != null) && (accountGrid.getAdapter() instanceof SimpleListAdapter)) {
                                                                ((SimpleListAdapter) accountGrid.getAdapter()).remove(account);
                                                                if (((SimpleListAdapter) accountGrid.getAdapter()).getCount() == 0) {
                                                                    showEmptyHint();
                                                                }
                                                            }

                                                            // 删除后, 跳转并带上帐号进入新的登陆页
                                                            routeToOtherLogin(pageAccount);
                                                            // The event is posted only for a non-empty account
                                                            // name. The store removal comes last, after routing.
                                                            if (!TextUtils.isEmpty(pageAccount)) {
                                                                EventCenter.INSTANCE.post(new AccountRemovedEvent(pageAccount));
                                                            }
                                                            SavedAccountStore.INSTANCE.remove(account);
                                                        }
                                                    }

                                                    @Override
                                                    public void onSuccess(LoginEnvelope loginEvelope) {
                                                        // Record, build and save, then commit after
                                                        // finishLogin, in the same order as
                                                        // LoginFlow.loginWithAccount.
                                                        LoginRecorder.INSTANCE.record(
                                                                loginEvelope);

                                                        // Calls this class's buildAndSaveLoginInfo, which
                                                        // also marks the login with lastSignInWithPassword.
                                                        LoginInfo loginInfo =
                                                                buildAndSaveLoginInfo(getActivity(),
                                                                        "", loginEvelope);

                                                        Tracker.trackUserEvent(
                                                                loginEvelope.gameUid,
                                                                "login_success_pa_token");

                                                        host.finishLogin(loginInfo.convert());
                                                        LoginRecorder.INSTANCE.commit();
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        // A cancel only restores the list; unlike LoginFlow,
                                                        // no device registration and no callback follow.
                                                        hintView.setVisibility(View.GONE);
                                                        accountGrid.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public String openVerifyPage(LoginEnvelope evelope) {
                                                        String url =
                                                                SdkApiClient.getInstance()
                                                                        .getWebUrlWithTicket(
                                                                                evelope.getUrl(),
                                                                                evelope.ticket);
                                                        // Saves before the page opens when the page cannot
                                                        // be dismissed and a user token is present, matching
                                                        // LoginFlow.
                                                        if (!evelope.cancelable && !TextUtils.isEmpty(
                                                                evelope.userToken)) {
                                                            buildAndSaveLoginInfo(getActivity(),
                                                                    "", evelope);
                                                        }
                                                        return WebVerifyHelper.openForResult(getActivity(),
                                                                url, evelope.cancelable);
                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onError(int code, String message) {
                                    showError(message);
                                }
                            });

                        } else {
                            // An account without a login key is not tried, and the grid comes back
                            // at once.
                            SdkToast.showText(view.getContext().getString(Res.string.account_invalid));
                            accountGrid.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                showEmptyHint();
            }
            Bundle bundle = getArguments();
            if (bundle != null) {
                fromSource = bundle.getInt("from", 0);
            }
        } else {
            // A view can have only one parent, so the reused rootView is detached from its old
            // container before it is returned. endViewTransition first ends any pending transition
            // that would keep it attached.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void showEmptyHint() {
        // Does nothing until both views have been looked up, so it can run from the 4012 branch
        // after the views are gone.
        if (accountGrid != null && hintView != null) {
            accountGrid.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(Res.string.no_saved_account);
        }
    }

    private void routeToOtherLogin(String pageAccount) {
        // With fromSource 2, other login just goes back. Otherwise a SignInUpFragment is pushed
        // with from set to 2 and default_account false, plus the account name when one is given.
        if (fromSource == 2) {
            host.onBackPressed();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("default_account", false);
            bundle.putInt("from", 2);
            if (!TextUtils.isEmpty(pageAccount)) {
                bundle.putString("extra_shared_page_account", pageAccount);
            }
            SignInUpFragment fragment = new SignInUpFragment();
            fragment.setArguments(bundle);
            host.showFragment(fragment, true, "SignInUpFragment");
        }
    }

    @Override
    public boolean handleBackPressed() {
        // The back press is always consumed: fromSource 2 goes back, and any other value cancels
        // the login without finishing the host.
        if (fromSource == 2) {
            host.goBack();
        } else {
            host.cancelLogin(getString(Res.string.login_cancelled));
        }
        return true;
    }

    /**
     * Same as LoginFlow.buildAndSaveLoginInfo, except that lastSignInWithPassword is set to true.
     */
    public static LoginInfo buildAndSaveLoginInfo(Activity activity, String mobile,
                                                  LoginEnvelope evelope) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setGameToken(evelope.gameToken);
        loginInfo.setGameUid(evelope.gameUid);
        loginInfo.setToken(evelope.userToken);
        loginInfo.setPlatformToken(evelope.platformToken);
        loginInfo.setUsername(evelope.nickName);
        loginInfo.setUid(evelope.uid);
        loginInfo.setMobile(mobile);
        loginInfo.setRegister(evelope.register);
        loginInfo.setBindMobile(evelope.bindMobile);
        loginInfo.setSetPsw(evelope.setPsw);
        loginInfo.setPriorLogin(true);
        loginInfo.setLogin(true);
        loginInfo.setLastSignInWithPassword(true);
        loginInfo.matrixToken = evelope.matrixToken;
        UserDataStore.getInstance().saveLoginInfo(loginInfo);
        UserDataStore.getInstance().setCurrentLoginInfo(loginInfo);
        SDKApi.getInst().login(activity, evelope.gameUid, evelope.matrixToken);
        return loginInfo;

    }

    /**
     * Every failure path of a tap ends here, so this is what makes the grid visible again after
     * onItemClick hid it.
     */
    private void showError(String res) {
        SdkToast.showText(res);
        hintView.setVisibility(View.GONE);
        accountGrid.setVisibility(View.VISIBLE);
    }
}
