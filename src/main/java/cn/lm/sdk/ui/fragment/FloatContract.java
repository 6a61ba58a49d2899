/*
 * Pairs a presenter that looks up a web view URL for a user id with a view that shows toasts and
 * web content.
 */
package cn.lm.sdk.ui.fragment;

import cn.lm.sdk.ui.fragment.view.BaseView;

public interface FloatContract {
    interface Presenter extends BasePresenter {
        void getWebviewURL(String userId);

    }

    interface View extends BaseView<Presenter> {
        void showToast(String msg);

        void showWebView(String config);

    }
}
