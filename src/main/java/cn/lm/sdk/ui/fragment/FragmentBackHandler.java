/*
 * Contract a fragment implements to receive the back key from BackHandlerHelper.
 */
package cn.lm.sdk.ui.fragment;

public interface FragmentBackHandler {

    /** Returns true when the back key was handled. */
    boolean onBackPressed();
}
