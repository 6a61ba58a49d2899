/*
 * Provides one-tap phone-number login on top of the JVerification library. initApplication puts
 * the library in debug mode, calls setControlWifiSwitch(false) through reflection and starts the
 * library. init checks availability, pre-fetches the number and reports the outcome to the
 * caller's listener. login stores the two agreement URLs, builds the portrait authorization page
 * from them and starts the login flow, whose result goes straight to the listener. The URLs must
 * be stored before getPortraitConfig runs, because the builder reads those fields.
 */
package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.module.jpush.sdk.utils.ResourceUtil;

import java.lang.reflect.Method;

public class PhoneLoginAuth implements InterfaceListener {
    private String agreementUrl;
    private String policyUrl;

    @Override
    public void initApplication(Application application) {
        JVerificationInterface.setDebugMode(true);
        try {
            // Any failure here, including a missing method, is caught as Throwable and printed, so
            // library init below still runs.
            Method setControlWifiSwitch = JVerificationInterface.class.getDeclaredMethod("setControlWifiSwitch", boolean.class);
            setControlWifiSwitch.setAccessible(true);
            setControlWifiSwitch.invoke(JVerificationInterface.class, false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // The init callback ignores its result. init later asks isInitSuccess instead.
        JVerificationInterface.init(application, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String msg) {

            }
        });
    }

    @Override
    public void init(Context context, JGVerifyListener listener) {
        // Three outcomes reach the listener. If verification is unavailable or the library did not
        // initialise, the listener gets 2002 with a fixed failure text. Otherwise preLogin runs
        // with a 5000 ms timeout and its code is passed on, with the library message only for 7000
        // and the fixed failure text for any other code. Every call is guarded by a null check on
        // listener.
        if (JVerificationInterface.checkVerifyEnable(context)) {
            if (JVerificationInterface.isInitSuccess()) {
                JVerificationInterface.preLogin(context, 5000, new PreLoginListener() {
                    @Override
                    public void onResult(int code, String message) {
                        if (code != 7000) {
                            if (listener != null) {
                                listener.onResult(code, "SDK初始化失败", "init failed");
                            }
                        } else if (listener != null) {
                            listener.onResult(code, message, null);
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onResult(2002, "SDK初始化失败", "init failed");
                }
            }
        } else {
            if (listener != null) {
                listener.onResult(2002, "SDK初始化失败", "init failed");
            }
        }
    }

    @Override
    public void login(Context context, String agreementUrl, String policyUrl, JGVerifyListener listener) {
        // Kept in fields because getPortraitConfig reads them when it builds the two privacy
        // links.
        this.agreementUrl = agreementUrl;
        this.policyUrl = policyUrl;
        JVerificationInterface.setCustomUIWithConfig(getPortraitConfig(context));
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(true);//设置登录完成后是否自动关闭授权页,true 为自动关闭，false 为不自动关闭
        settings.setTimeout(6 * 1000);//设置超时时间，单位毫秒
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
            }
        });
        // Unlike init, this callback calls listener without a null check, so login needs a
        // non-null listener.
        JVerificationInterface.loginAuth(context, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                listener.onResult(code, content, operator);
            }

        });
    }

    @Override
    public void addTagsAndAlias(Context context,String uid,String walletId) {

    }

    /**
     * 竖版配置
     */
    private JVerifyUIConfig getPortraitConfig(Context context) {
        // Builds the custom views first, then chains the page settings. The views are an 80x26 dp
        // text view, centred horizontally and 200 dp from the top, and a loading image centred in
        // its parent with an animation found by name. Resource ids are looked up by name at
        // runtime, so a missing drawable or anim gives id 0.
        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();
        //自定义“其他登录方式”控件:
        TextView otherLoginTv = new TextView(context);
        otherLoginTv.setText("其他登录方式");
        otherLoginTv.setTextSize(10);
        otherLoginTv.setTextColor(0xff333333);
        otherLoginTv.setGravity(Gravity.CENTER);
        int shapeId = ResourceUtil.getDrawableId(context, "jg_login_btn_bg");
        otherLoginTv.setBackgroundResource(shapeId);
        RelativeLayout.LayoutParams otherLoginParams = new RelativeLayout.LayoutParams(dip2px(context, 80), dip2px(context, 26));
        otherLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        //自定义Loading控件
        ImageView loadingView = new ImageView(context);
        int loadIconId = ResourceUtil.getDrawableId(context, "umcsdk_load_dot_white");
        loadingView.setImageResource(loadIconId);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingParams);
        //自定义Loading动画
        Animation operatingAnim = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "umcsdk_anim_loading"));
        // The top margin goes on the same params object before it is attached to the text view.
        otherLoginParams.setMargins(0, dip2px(context, 200), 0, 0);
        otherLoginTv.setLayoutParams(otherLoginParams);
        // Privacy links use the URLs stored by login. setPrivacyState(true) starts the terms
        // checked while the checkbox itself is hidden.
        configBuilder.setAuthBGImgPath("jg_login_bg") //界面背景图
                .setLogoHidden(true)//logo 隐藏
                .setNumberColor(0xff333333)//手机号码字体颜色
                .setNumFieldOffsetY(40)//手机号码栏相对于标题栏下边缘 y 偏移
                .setNumberSize(26)//手机号码字体大小
                .setLogBtnText("本机号码一键登录")//登录按钮文字
                .setLogBtnTextColor(0xffffffff)//登录按钮文字颜色
                .setLogBtnOffsetY(100)//登录按钮相对于标题栏下边缘 y 偏移
                .setLogBtnWidth(260)//登录按钮宽度
                .setLogBtnHeight(40)//登录按钮高度
                .setLogBtnImgPath("jg_login_btn_normal")//登录按钮的图片
                .setAppPrivacyOne("《网络服务协议》", agreementUrl)//协议一名称及 url
                .setAppPrivacyTwo("《隐私政策》", policyUrl)//协议二名称及 url
                .setAppPrivacyColor(0xff666666, 0xff0085d0)//协议文字颜色，协议超链接文字颜色
                .setPrivacyState(true)//设置隐私条款勾选状态
                .setPrivacyCheckboxHidden(true)// 隐藏checkbox
                .setPrivacyTextSize(10)//协议栏文字大小
                .setPrivacyTextWidth(240)
                .setPrivacyWithBookTitleMark(true)//隐私栏文字是否显示书名号
                .setPrivacyTopOffsetY(160) //隐私条款 y 偏移
                .setSloganHidden(true)
                .setDialogTheme(320, 240, 0, 0, false)
                .setLoadingView(loadingView, operatingAnim)// 设置加载视图，并添加进入动画
                .enableHintToast(true, Toast.makeText(context, "checkbox未选中，自定义提示", Toast.LENGTH_SHORT))
                .addCustomView(otherLoginTv, true, new JVerifyUIClickCallback() {
                    // Tapping the custom text view runs this empty handler, so no other login path
                    // is started from here.
                    @Override
                    public void onClicked(Context context, View view) {
                    }
                });
        return configBuilder.build();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 80 dp gives 80
     * * 2.75 + 0.5 = 220.5, cast to 220, and 26 dp gives 72.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
