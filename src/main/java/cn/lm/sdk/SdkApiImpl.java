/*
 * Implements the SDK calls behind SdkCenterManger: init, login, charge, exit, debug logging and
 * the floating ball. Most shared state lives in static fields of CallbackResultService (isInit,
 * isLogin, mSession and the stored callbacks), which these methods set for the service and
 * activities to read. init must run before showloginView, because it fills fromId and gameId for
 * the lazy init there. A charge first passes a server check, then the real-name rule, the
 * spending-limit rule and the minor rule in that order, and reaches PaymentActivity only if no
 * prompt stops it.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.apiAndCallback.ExitCallback;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.apiAndCallback.SdkApi;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.TipsDialog;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.SpUtils;

import com.module.jpush.sdk.JGMannage;

import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiImpl implements SdkApi {
	/**
	 * fromId, gameId and planId are filled only by init; before that they are null when
	 * showloginView uses them.
	 */
	private String fromId ;
	private String gameId ;
	/**
	 * The Activity given to init; showloginView's lazy init uses this one, not the Activity passed
	 * to showloginView.
	 */
	private Activity mContext ;
	private String planId;
	/**
	 * One slot shared by all charge prompts: each show method replaces it, and the click handlers
	 * dismiss whatever it references at click time.
	 */
	BaseHintDialog baseHintDialog = null;
	/**
	 * Hands the Application to JGMannage; reached from SdkCenterManger.onAppCreate.
	 */
	public void initPluginInApplication(Application mApp){
		JGMannage.getInstance().initApplication(mApp);
	}
	@Override
	/**
	 * SDK初始化接口，在子线程中启动服务并获取初始化数据，
     * 执行完后通过initCallBack返回结果
     * @param mContext
     * @param gameInfo
     * @param initCallBack
	 */
	public void init(Activity mContext,final LongMaoinitInfo gameInfo,InitCallback initCallBack) {
		 this.mContext = mContext;
		 fromId = gameInfo.getFromId();
	     gameId = gameInfo.getGameId();
	     gameInfo.getGameName();
	     planId = gameInfo.getPlanId();
	     gameInfo.isLandS();
	     LmGameLogger.d("fromid: " + fromId + "gameID: " + gameId);
		 // Called only for its side effect; the returned ApiClient is not kept here.
		 ApiClient.getInstance(mContext);
         // Each init call creates a new worker thread that runs the service start and the init
         // request.
         HandlerThread mHandlerThread = new HandlerThread(
                 "game_sdk", Thread.MAX_PRIORITY);
         mHandlerThread.start();
         Handler initHandler = new Handler(mHandlerThread.getLooper());
         initHandler.post(new Runnable() {
             public void run() {
            	 Intent intent = new Intent(mContext, CallbackResultService.class);
            	 try {
					// The service isn't started for a finishing activity, and any exception from
					// starting it is printed and swallowed, so getInitData below still runs.
					if(!mContext.isFinishing()){
						mContext.startService(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            	 // Passes false here, where showloginView's lazy init passes true; the result goes
            	 // straight to the game's initCallBack.
            	 CallbackResultService.getInitData(false,mContext,fromId,gameId,initCallBack);
             }
         });
         // quitSafely still lets the already posted runnable run and then stops the looper, so the
         // thread ends after that single task.
         mHandlerThread.quitSafely();
         // Starts at once, without waiting for the init result.
         fetchFloatConfig();
	}

	/**
	 * Saves the raw config response body under "float_config_url"; empty bodies and request errors
	 * leave the stored value unchanged. It reads SdkCenterManger's application, so onAppCreate
	 * must have run first.
	 */
	private void fetchFloatConfig() {
		HttpRequestManager.getInstance().submitStringHttpRequest(Constants.CONFIG_URL, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)){
					SpUtils.setStringValue(SdkCenterManger.getInstance().application, "float_config_url",response);
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(Exception e) {

			}
		});
	}


	@Override
	/**
	 * 该方法提供sdk登录界面，未初始化时先进行初始化
	 * 登录结果由loginCallBack返回
	 * @param mContext
	 * @param loginCallBack
	 */
	public void showloginView(final Activity mContext,final LoginCallback loginCallBack) {
		LmGameLogger.d("showloginView isInit=" + CallbackResultService.isInit);
		// Without a finished init, runs init first behind a progress dialog and continues to login
		// only on result code 0; otherwise login starts at once.
		if(!CallbackResultService.isInit){
			final Dialog progressDialog = DialogHelper.showProgress(mContext,"正在初始化...",false);
			HandlerThread mHandlerThread = new HandlerThread("game_sdk", Thread.MAX_PRIORITY);
			mHandlerThread.start();
			Handler initHandler = new Handler(mHandlerThread.getLooper());
			initHandler.post(new Runnable() {
				@Override
				public void run() {
					CallbackResultService.getInitData(true,SdkApiImpl.this.mContext,fromId,gameId,new InitCallback() {
						@Override
						public void callback(int resCode, String data) {
							//初始化成功则继续登录，初始化失败返回错误提示
							progressDialog.dismiss();//关闭等待框
							// Any nonzero init code becomes a login failure reported as code 1
							// with a message, and the login screen is not opened.
							if(resCode==0){
								loginRequest(mContext, loginCallBack);
							}else{
								loginCallBack.callback(1, null, null, null, "初始化异常, 无法登陆", 0, 0, 1);
							}
						}
					});
				}
			});
			// Same single-task thread pattern as in init.
			mHandlerThread.quitSafely();

		}else{
			loginRequest(mContext, loginCallBack);
		}
		// Runs on every call, even while the lazy init is still pending, and uses planId from
		// init.
		JGMannage.getInstance().addTagsAndAlias(mContext,gameId,planId);
	}



	/**
	 * Prepares the floating ball and the service's background tasks, clears isLogin and stores
	 * loginCallBack in a static field, replacing any earlier one, before opening LoginActivity.
	 */
	private void loginRequest(Activity mContext, LoginCallback loginCallBack) {
		FlyingBall.getInstance().init(mContext);
		CallbackResultService.startRedDotTask(mContext);
		CallbackResultService.startLoggerTask(mContext);
		CallbackResultService.isLogin = false;
		CallbackResultService.loginCallBack = loginCallBack;
		Intent it = new Intent(mContext,LoginActivity.class);
		mContext.startActivity(it);
	}

	@Override
	/**
	 * 退出方法
	 * @param mContext
	 */
	public void DoRelease(Context mContext) {
    	// Clearing mSession makes showFloatWindow do nothing until a new session exists; isInit is
    	// not reset, so a later login skips the init step. Errors are printed and swallowed.
    	try {
			FlyingBall.getInstance().destroy();
    		CallbackResultService.isLogin = false;
    		CallbackResultService.mSession = null;
    		Intent intent = new Intent(mContext, CallbackResultService.class);
    		mContext.stopService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 充值接口, 先校验充值条件再调起支付界面，同时提供一个支付回调
     * @param mContext
     * @param payInfo
     * @param chargeCallBack
     */
	@Override
	public void showChargeView(final Activity mContext, final PayInfo payInfo,ChargeCallback chargeCallBack) {
		// Stored statically before the request, replacing any earlier charge callback.
		CallbackResultService.chargeCallBack = chargeCallBack;
		// Submits the POST request that ApiClient.chargeCheck builds from amount and uid; a
		// response goes to doPay, and a transport error goes to the callback as code 1 with the
		// error message.
		HttpRequestManager.getInstance().submitStringHttpRequest(
				HttpRequestManager.EMETHOD.POST,
				ApiClient.getInstance(mContext).chargeCheck(
						payInfo.getAmount(), payInfo.getUid()),
				new ResponseListener<String>() {
					@Override
					public void onResponse(String response) {
						doPay(mContext, payInfo, response,chargeCallBack);
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(Exception error) {
						LmGameLogger.d("showChargeView error:" + error.getMessage());
						if(chargeCallBack != null){
							chargeCallBack.callback(1,"支付失败" + error.getMessage());
						}
					}
				});
	}


	/**
	 * Routes the check result: a nonzero code reports the server msg as code 1; otherwise the
	 * decrypted body decides the next step. A JSONException here is only printed, so the game gets
	 * no charge result in that case.
	 */
	private void doPay(final Activity mContext, final PayInfo payInfo, String response,ChargeCallback chargeCallBack) {
		try {
			JSONObject object = new JSONObject(response);
			int code = object.getInt("code");
			if (code != 0) {
				String msg = object.getString("msg");
				chargeCallBack.callback(1,msg);
				return;
			}
			String responseStr = ApiClient.getInstance(mContext).decryptResponseResult(response);
			LmGameLogger.d("decryptResult:" + responseStr);
			final JSONObject decJson = new JSONObject(responseStr);
			// Value 1 shows a one-button prompt that leads to real-name entry and ends the charge,
			// 2 lets the player continue or fill in info, and any other value goes straight to the
			// limit check.
			int real_name_cfg = decJson.getInt("charge_real_name_cfg");
			if (real_name_cfg == 1) {
				showChargeCheckRealName(mContext, 1, null, null);
			} else if (real_name_cfg == 2) {
				showChargeCheckRealName(mContext, 2,new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (baseHintDialog != null) {
							baseHintDialog.dismiss();
						}
						chargeLimitCfg(mContext, decJson, payInfo,chargeCallBack);
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (baseHintDialog != null) {
							baseHintDialog.dismiss();
						}
						// Opens LoginActivity for real-name entry; the charge is not resumed from
						// here.
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("from_page", "charage");
						intent.putExtra("type", 2);
						mContext.startActivity(intent);
					}
				});
			} else {
				chargeLimitCfg(mContext, decJson, payInfo,chargeCallBack);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern for charge_limit_cfg.mode: 1 blocks with a support prompt, 2 lets the player
	 * continue to dealNonAgeLimit or open HelpDialog, and other values continue directly.
	 */
	private void chargeLimitCfg(final Activity mContext, final JSONObject decJson,
			final PayInfo payInfo,ChargeCallback chargeCallBack) {
		try {
			JSONObject chargeLimitCfg = decJson.getJSONObject("charge_limit_cfg");
			final int limitCfgMode = chargeLimitCfg.getInt("mode");
			if (limitCfgMode == 1) {
				showChargeCheck(mContext, 1, null, null);
			} else  if (limitCfgMode == 2) {
				LmGameLogger.d("limit_cfg_mode:" + limitCfgMode);
				showChargeCheck(mContext, 2, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (baseHintDialog != null) {
							baseHintDialog.dismiss();
						}
						dealNonAgeLimit(mContext, decJson, payInfo,chargeCallBack);
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (baseHintDialog != null) {
							baseHintDialog.dismiss();
						}
						new HelpDialog(mContext).show();
					}
				});
			} else {
				dealNonAgeLimit(mContext, decJson, payInfo,chargeCallBack);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Last gate: charge_nonage_cfg.type 1 shows the minor-limit dialog and stops; any other type
	 * opens PaymentActivity with payInfo. A missing key or a failed start is printed and
	 * swallowed, and the charge callback is not called.
	 */
	public void dealNonAgeLimit(
			Activity mContext, JSONObject decJson,
			PayInfo payInfo,ChargeCallback chargeCallBack) {
		try {
			JSONObject chargeNonAge = decJson.getJSONObject("charge_nonage_cfg");
			if (chargeNonAge.getInt("type") == 1) {
				showChargeNoAgeCheck(mContext);
			} else {
				{
					try {
						// For example, with real-name cfg 0, limit mode 0 and nonage type 0, doPay
						// passes straight through chargeLimitCfg and reaches this call.
						PaymentActivity.startChargeActivity(mContext, payInfo);
					} catch (Exception e) {
						LmGameLogger.e("fusion_lm_sdk", "" + e);
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 未成年充值
	 * @param mContext
	 */
	public void showChargeNoAgeCheck(final Activity mContext) {
		// Only this prompt dismisses an existing dialog first; the other prompts just overwrite
		// the reference.
		if (baseHintDialog != null) {
			baseHintDialog.dismiss();
			baseHintDialog = null;
		}
		baseHintDialog = new BaseHintDialog(mContext);
		baseHintDialog.setTitle("未成年限额");
		baseHintDialog.setContent("根据国家政策要求,您的充值已经超过当天最大的金额，您已被限额");
		baseHintDialog.setAction("确定");
		baseHintDialog.setActionClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (baseHintDialog != null) {
					baseHintDialog.dismiss();
				}
			}
		});
		baseHintDialog.show();
	}
	/**
	 * A type other than 1 or 2 shows nothing, and leftAction and rightAction are used only for
	 * type 2.
	 */
	public void showChargeCheckRealName(final Activity mContext, int type,
			OnClickListener leftAction, OnClickListener rightAction) {
		// type为1 提示后跳转实名界面
		// type为2 弹出框, 可选择继续充值或填写信息
		if (type == 1) {
			LmGameLogger.d("showChargeCheckRealName");
			baseHintDialog = new BaseHintDialog(mContext);
			baseHintDialog.setTitle("请完善您的个人信息");
			baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
			baseHintDialog.setAction("填写我的实名信息");
			baseHintDialog.setActionClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (baseHintDialog != null) {
						baseHintDialog.dismiss();
					}
					// 实名
					Intent intent = new Intent(mContext, LoginActivity.class);
					// from_page "charage" with type 2 is the same extra pair that doPay's second
					// button sends.
					intent.putExtra("from_page", "charage");
					intent.putExtra("type", 2);
					mContext.startActivity(intent);
				}
			});
			baseHintDialog.show();
		} else if (type == 2) {
			baseHintDialog = new BaseHintDialog(mContext);
			baseHintDialog.setTitle("请完善您的个人信息");
			baseHintDialog
					.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
			// Switches to two bottom buttons: the left one runs leftAction and the right one runs
			// rightAction.
			baseHintDialog.showBottomAction();
			baseHintDialog.setAction("继续充值", "填写信息");
			baseHintDialog.setBottomActionClick(leftAction, rightAction);
			baseHintDialog.show();
		}
	}

	/**
	 * A type other than 1 or 2 shows nothing, and the click actions apply only to type 2.
	 */
	public void showChargeCheck(final Activity mContext, int type,
			OnClickListener leftAction, OnClickListener rightAction) {
		// type为1 提示联系客服
		// type为2 弹出框, 可选择继续充值或联系客服
		if (type == 1) {
			baseHintDialog = new BaseHintDialog(mContext);
			baseHintDialog.setTitle("超过充值限额");
			baseHintDialog.setContent("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改");
			baseHintDialog.setAction("前往联系客服");
			baseHintDialog.setActionClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (baseHintDialog != null) {
						baseHintDialog.dismiss();
					}
					// HelpDialog is the route to customer support used by both limit prompts.
					new HelpDialog(mContext).show();
				}
			});
			baseHintDialog.show();
		} else if (type == 2) {
			baseHintDialog = new BaseHintDialog(mContext);
			baseHintDialog.setTitle("超过充值限额");
			baseHintDialog
					.setContent("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改");
			baseHintDialog.showBottomAction();
			baseHintDialog.setAction("继续充值", "前往联系客服");
			baseHintDialog.setBottomActionClick(leftAction, rightAction);
			baseHintDialog.show();
		}
	}

	/**
	 * 设置调试模式
	 * @param isDebug  控制sdk的调试debug模式
	 */
	@Override
	public void setDebuggable(boolean isDebug) {
		// Passes the flag straight to LmGameLogger.init.
		if(isDebug){
			LmGameLogger.init(true);
		}else{
			LmGameLogger.init(false);
		}

	}

	@Override
	public void controlFlowView(Activity mContext, boolean isShow) {
		// Showing passes no position, and hiding always calls disappear.
		if(isShow){
			showFloatWindow(mContext,null);
	    }else{
	    	cancelFloatWindow(mContext);
	    }
	}
	
	/**
	 * 展示悬浮窗(小球），仅在已登录时显示
	 * @param mContext
	 * @param mPosition
	 */
	public void showFloatWindow(Activity mContext,int [] mPosition) {
		// The ball appears only after login with a live session, so calls made before login or
		// after DoRelease do nothing.
		if(CallbackResultService.isLogin && CallbackResultService.mSession!=null){
			FlyingBall.getInstance().displayFull(mContext);
		}
	}


	public void cancelFloatWindow(Activity mContext) {
		FlyingBall.getInstance().disappear();
	}
	
	@Override
	public void showExitView(final Activity mContext, final ExitCallback back) {
		TipsDialog exitDialog = DialogHelper.showTipsOnlyNoClose(mContext, 
				"退出游戏提示",
				"您确认立即退出游戏吗？",
				"立即退出","暂不");
		// Confirm releases the SDK before reporting code 0; cancel reports code 2 and leaves
		// everything running.
		exitDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
			@Override
			public void onConfirm() {
		  	  DoRelease(mContext);
		  	  back.onFinish("退出游戏",0);
			}
		});
		exitDialog.setOnCancelListener(new TipsDialog.TipsCancelListener() {
			@Override
			public void onCancel() {
				back.onFinish("继续游戏", 2);
			}
		});	
	}

	@Override
	public void setCommonSdkCallBack(CommonCallBack commonCallBack) {
		// A null argument keeps the earlier callback instead of clearing it.
		if(commonCallBack != null){
		   CallbackResultService.commonCallBack = commonCallBack;
		}
	}
}
