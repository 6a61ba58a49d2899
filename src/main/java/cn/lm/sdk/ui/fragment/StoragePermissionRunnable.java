/*
 * Asks the fragment to request the external-storage write permission, then submits registration
 * with the fragment's trimmed account and password. The granted and denied callbacks make the same
 * accoutRegister call, so registration goes ahead whatever the user answers. The fragment field
 * must be set before run is called.
 */
package cn.lm.sdk.ui.fragment;

import android.Manifest;

import cn.lm.sdk.ui.PermissionFragment;

import fusion.lm.communal.utils.various.LmGameLogger;

class StoragePermissionRunnable implements Runnable {

    /**
     * Reads the package-private userName, password and mPresenter fields of this fragment.
     */
    QuickRegisterFragment fragment;

    @Override
    public void run() {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, new PermissionFragment.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                LmGameLogger.d("fusionlm_sdk", "onPermissionGranted");
                fragment.mPresenter.accoutRegister(1, 1,
                        fragment.userName.getText().toString().trim(), fragment.password.getText().toString().trim(), true);
            }
            @Override
            public void onPermissionDenied() {
                LmGameLogger.d("fusion_lm_sdk", "onPermissionDenied");
                fragment.mPresenter.accoutRegister(1, 1,
                        fragment.userName.getText().toString().trim(), fragment.password.getText().toString().trim(), true);
            }
        });
    }
}
