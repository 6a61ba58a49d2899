package cn.lm.sdk.ui.fragment;

public interface FragmentBackHandler {

    /** 返回 true 表示已处理返回键 */
    boolean onBackPressed();
}
