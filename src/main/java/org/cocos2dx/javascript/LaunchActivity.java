/*
 * Splash activity that shows a launch layout for 1250 ms, then opens AppActivityFusion with no
 * transition animation and finishes itself so it leaves the back stack.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hxmjl.yofun.mumu.R;

/**
 * 启动页
 */
public class LaunchActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(
                R.layout.activity_launch);

        // The no-argument Handler posts to the looper of the thread running onCreate, which is the
        // main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startGameActivity();
            }
        }, 1250);
    }


    private void startGameActivity() {
        Intent intent = new Intent(this, AppActivityFusion.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
        // 销毁当前page
        finish();
    }
}
