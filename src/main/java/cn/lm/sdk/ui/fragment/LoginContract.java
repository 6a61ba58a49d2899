/*
 * Declares the login screen's view–presenter pair. View holds the UI reactions a presenter can
 * trigger: loading state, toasts, login success, code countdown, and the real-name, phone-binding
 * and notice prompts. Presenter holds the requests it accepts: account and phone registration and
 * login, one-tap phone auth, verification codes, real-name and phone-binding submissions, and
 * reporting the login result.
 */
package cn.lm.sdk.ui.fragment;

import cn.lm.sdk.ui.fragment.view.BaseView;

public interface LoginContract {

    /**
     * Extends BaseView parameterised with this Presenter, which is how implementers such as
     * LoginFragment get setPresenter(LoginContract.Presenter).
     */
    interface View extends BaseView<Presenter> {

        /**
         * 显示加载框
         */
        void showLoading(String tag);

        /**
         * 隐藏加载框
         */
        void dismissLoading();

        /**
         * Toast
         */
        void showToast(String msg);

        /**
         * 登录成功
         */
        void showLoginSuccess();

        void showCodeCountdown();


        void showRealNamePop(boolean isFromRegister);

        void completeRealName();

        void showBindPhonePop();
        void completeBindPhone();
        void showLoginNotice();

        void showScreenShotSucc();
    }

    interface Presenter extends BasePresenter {

        /**
         * @param account 账号
         * @param pwd     密码
         */
        void accoutRegister(int type, int registerSource,String account, String pwd, boolean acceptAgreement);


        /**
         * 账号登录
         *
         * @param name 账号
         * @param pwd  密码
         */
        void login(int type, String name, String pwd);

        void getCode(int type, String phone);

        /**
         * 手机登录
         *
         * @param phone     手机号
         * @param code      验证码
         */
        void phoneLogin(int type, String phone, String code);
        void phoneLoginAuth(String loginToken, String operator);

        void submitRealName(int verifyType, String name, String idNumber);

        void accountRealNameRegister(int type, String account, String pwd, String name, String idcard, boolean acceptAgreement);

        void bindPhone(String phone,String code);

        void phoneRealNameRegister(int type, String phone,String code, String name, String idcard, boolean acceptAgreement);

        void phoneRegister(int type, String phone,String code, boolean acceptAgreement);

        void callBackLoginResult();
    }

}
