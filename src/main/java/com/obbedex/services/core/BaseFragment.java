/*
 * Fragments receive their host on attach; the cast throws ClassCastException if the fragment is
 * attached to an activity that does not extend LoginHostActivity.
 */
package com.obbedex.services.core;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.obbedex.services.activity.LoginHostActivity;

public class BaseFragment extends Fragment {
    protected LoginHostActivity host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (LoginHostActivity) context;
    }
}
