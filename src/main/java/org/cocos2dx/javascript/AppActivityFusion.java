/*
 * Main game activity on a Cocos2d-x GL surface that forwards its lifecycle, result, intent, key,
 * focus, permission and configuration callbacks to SDKWrapper, to the TaltanixSdk singleton or to
 * both. On create it also lays a full-screen image over the game and hides it once the SDK reports
 * the game as loaded or failed. The Taltanix side receives most lifecycle steps through
 * bindMainActivityLifeCircle with a stage constant, while the other hooks go straight to its
 * manager.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taltanix.lib.TaltanixSdk;
import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.core.RequestCallback;
import com.taltanix.lib.device.DeviceInfoManager;
import com.taltanix.lib.device.DeviceNotchUtils;
import com.taltanix.lib.update.UpdateManager;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivityFusion extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity sits below this one in its task, setup stops right after
        // super.onCreate: no focus request, SDK init, lifecycle binding or overlay happens.
        // onDestroy repeats the same check, so teardown is skipped too.
        if (!this.isTaskRoot()) {
            return;
        }

        getGLSurfaceView().requestFocus();

        DeviceNotchUtils.adjustFillNotchScreen(this);


        SDKWrapper.getInstance().init(this);

        TaltanixSdk.getInstance().bindMainActivityLifeCircle(AppConstants.ActivityLife.ON_CREATE, this);

        ImageView imageView = new ImageView(this);
        // The drawable and color are looked up by name at run time; getIdentifier returns 0 when a
        // name has no matching resource.
        int imageResId = getResources().getIdentifier("health", "drawable", getPackageName());
        imageView.setImageResource(imageResId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE); // 设置图片缩放模式
        imageView.setBackgroundColor(getResources().getColor(getResources().getIdentifier("splash_background", "color", getPackageName())));
        // The overlay is added over the existing content and matches the parent in both
        // directions, so it covers the game view until the listener below hides it.
        addContentView(imageView, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Either outcome hides the overlay with INVISIBLE. That keeps the view in the hierarchy
        // but stops it from drawing.
        TaltanixSdk.getInstance().setGameLoadedListener(new RequestCallback() {
            @Override
            public void onSuccess(HashMap results) {
                imageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(String msg, int code) {
                imageView.setVisibility(View.INVISIBLE);

            }
        });
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The config chooser asks for 5-6-5 RGB bits with no alpha, a 16-bit depth buffer and an
        // 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // SDKWrapper receives the surface view and the activity before the view is returned to the
        // base class.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        SDKWrapper.getInstance().onResume();

        TaltanixSdk.getInstance().bindMainActivityLifeCircle(AppConstants.ActivityLife.ON_RESUME, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();

        TaltanixSdk.getInstance().bindMainActivityLifeCircle(AppConstants.ActivityLife.ON_PAUSE, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!this.isTaskRoot()) {
            return;
        }

        SDKWrapper.getInstance().onDestroy();

        TaltanixSdk.getInstance().bindMainActivityLifeCircle(AppConstants.ActivityLife.ON_DESTROY, this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);

        TaltanixSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);

        // New intents reach the Taltanix manager directly rather than through
        // bindMainActivityLifeCircle, as do the back, focus, key, permission and configuration
        // hooks.
        TaltanixSdk.getInstance().getManager().onActivityNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();

        TaltanixSdk.getInstance().bindMainActivityLifeCircle(AppConstants.ActivityLife.ON_RESTART, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();

        TaltanixSdk.getInstance().bindMainActivityLifeCircle(AppConstants.ActivityLife.ON_STOP, this);
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so the default back behaviour does not run here; what back does is
        // left entirely to the two SDK hooks.
        SDKWrapper.getInstance().onBackPressed();

        TaltanixSdk.getInstance().getManager().onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        TaltanixSdk.getInstance().getManager().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Here, and in the state save/restore and onStart overrides, the SDK hooks run before the
        // super call rather than after it as in the other callbacks.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);

        TaltanixSdk.getInstance().getManager().onConfigurationChanged(newConfig);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();

        TaltanixSdk.getInstance().bindMainActivityLifeCircle(AppConstants.ActivityLife.ON_START, this);

        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key-down is passed to the manager first; its return value is ignored, and the
        // result comes only from the base class.
        TaltanixSdk.getInstance().getManager().onKeyDown(keyCode, event);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events are consumed here for both down and up actions, so they never reach
        // onKeyDown. Only the up action calls onBackPressed, giving one call per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }

            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to the base class, then DeviceInfoManager, then conditionally UpdateManager,
        // then the Taltanix manager, in that order.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DeviceInfoManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 33333 goes to UpdateManager; DeviceInfoManager and the Taltanix manager
        // get every result.
        if (requestCode == UpdateManager.INSTALL_APK_REQUESTCODE) {
            UpdateManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        TaltanixSdk.getInstance().getManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
