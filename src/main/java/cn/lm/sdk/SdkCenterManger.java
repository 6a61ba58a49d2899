/*
 * Process-wide entry point that holds one SdkApiImpl and forwards the public SDK calls to it, so
 * ids stored by init stay available to later login and charge calls. onAppCreate should run first:
 * it stores the Application that SdkApiImpl reads when saving the float config, and it initializes
 * Constants. init then stores the game Activity. controlFlowView moves its work to the UI thread
 * when needed, while role data and the channel name are only kept in memory.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.apiAndCallback.ExitCallback;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;

import fusion.lm.means.proxy.FusionUserExtraData;

public class SdkCenterManger {
	/**
	 * Lazily creates the single instance; synchronized so that two threads can't each create one.
	 */
	public static synchronized SdkCenterManger getInstance(){
		if (instance == null) {
    		instance = new SdkCenterManger();
    	}
    	return instance;
	}

	private static SdkCenterManger instance;
	private SdkCenterManger() {  }
    private SdkApiImpl impl = new SdkApiImpl();
	/**
	 * Set only through init or setContext, and null until then.
	 */
	private Activity context;//初始化的时候赋值
    public Application application;
    public FusionUserExtraData roleData;

    public void setContext(Activity mContext){
    	this.context = mContext;
    }
    public Activity getContext(){
    	return this.context;
    }
    public Application getApplication(){
    	return this.application;
    }

    public void onAppCreate(Application application){
    	this.application = application;
        Constants.init(application);
        impl.initPluginInApplication(application);
    }
    
    public void init(Activity mContext, LongMaoinitInfo mInfo, final InitCallback mCB) {
    	setContext(mContext);
        impl.init(mContext, mInfo,mCB);
    }

    public void showloginView(final Activity mContext,final LoginCallback mCB) {
    	impl.showloginView(mContext, mCB);
    }

    public void DoRelease(Context mContext) {
    	impl.DoRelease(mContext);
    }

    public void showChargeView(Activity mContext, PayInfo mInfo, ChargeCallback mCB) {
    	impl.showChargeView(mContext, mInfo,mCB);
    }

    public void setDebuggable(boolean isDebug) {
    	impl.setDebuggable(isDebug);
    }
    
    public void showExitView(final Activity mContext, final ExitCallback back) {
        impl.showExitView(mContext, back);
    }

    /**
	 * 控制小球显示或隐藏, 非主线程调用时切换到主线程执行
     * @param mContext
     * @param isShow
     */
	public void controlFlowView(final Activity mContext, final boolean isShow){
		// Runs directly on the main thread; otherwise posts to the activity's UI thread, so the
		// call returns before the view changes.
		if(Looper.myLooper() == Looper.getMainLooper()) {
            impl.controlFlowView(mContext, isShow);
		}else{
		    mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    impl.controlFlowView(mContext,  isShow);
                }
            });
        }
	}

	/**
	 * 提交角色信息
	 * @param mContext
	 * @param roleData
	 */
	public void submitRoleData(Activity mContext, FusionUserExtraData roleData){
        // Overwrites the previous role data; nothing is sent or validated.
        this.roleData = roleData;
        //此处不将数据提交给服务器，只保存在本地
	}

    /**
     * 设置联运渠道号
     * @param channelName
     */
	public void setChannelName(String channelName) {
		// Stored in a static field of CallbackResultService, so it applies to the whole process.
		CallbackResultService.channelName = channelName;
	}

    /**
     * 设置通用sdk回调接口
     * @param commonCallBack
     */
	public void setCommonSdkCallBack(CommonCallBack commonCallBack){
		impl.setCommonSdkCallBack(commonCallBack);
	}

}
