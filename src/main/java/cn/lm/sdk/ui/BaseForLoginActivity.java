/*
 * FragmentActivity template whose onCreate runs five abstract steps in a fixed order. The back key
 * goes first to visible fragments through BackHandlerHelper.
 */
package cn.lm.sdk.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.lm.sdk.ui.fragment.BackHandlerHelper;

/**
 * Base of the login screens: reads the extras, sets the layout, finds the views, sets listeners, then runs the logic.
 */
public abstract class BaseForLoginActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first so that later steps can use them. Views must be found before
        // setListener runs, or the listener fields would still be null.
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default back behavior only when no visible fragment consumed the key.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
}
