/*
 * Generic contract through which a presenter hands itself to its view.
 */
package cn.lm.sdk.ui.fragment.view;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
