/*
 * Navigation hook; bundle may be null, as AccountLoginFragment passes.
 */
package cn.lm.sdk.ui.fragment;

import android.os.Bundle;

import cn.lm.sdk.ui.BaseFragment;

public interface IFragmentInterface {

    void jump(Class<? extends BaseFragment> clazz, Bundle bundle);
}
