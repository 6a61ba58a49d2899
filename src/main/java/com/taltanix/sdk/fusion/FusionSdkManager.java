/*
 * Binds the game to the Fusion channel SDK. It passes the main activity's lifecycle and system
 * callbacks to FusionCommonSdk, initialises the SDK on activity create, and turns SDK events into
 * the game's login, pay, logout and exit results. A successful SDK login is sent to the game
 * server, whose request token is exchanged for an access token before loginSuccess fires. Most SDK
 * calls use the activity stored at ON_CREATE, so that event must come before login, pay or the
 * forwarded callbacks. Role data saved on entering a server is reused for the exit report.
 */
package com.taltanix.sdk.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.core.BaseSdkManager;
import com.taltanix.lib.core.HashMapBuilder;
import com.taltanix.lib.core.LoginResultListener;
import com.taltanix.lib.core.RequestCallback;
import com.taltanix.lib.core.RequestHelper;
import com.taltanix.lib.pay.PayResultListener;
import com.taltanix.sdk.tadata.TADataSdkManager;

import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;

/**
 * this core of sdk
 */
public class FusionSdkManager extends BaseSdkManager {
	/**
	 * The pay method is overwritten in order by build params, then manifest meta-data, then sdkKey
	 * at ON_CREATE, and each lookup is given the previous value as its fallback. getPayConfig
	 * returns the value left at the end.
	 */
	public static String PAY_METHOD = "85";
	private PayResultListener payResultListener;
	private LoginResultListener loginResultListener;
	private RequestCallback switchAccountListener;
	/**
	 * Set by logout so that the following SDK onLogout is known to come from the game and does not
	 * fire switchAccountListener; while it is set, login only stores its listener.
	 */
	private boolean isLogoutByGame = false;
	/**
	 * Set only in initSuc. A login made before that only stores the listener, and initSuc then
	 * starts the SDK login.
	 */
	private boolean isSdkInit = false;
	/**
	 * Role data from the last enterServer event, reused to report exit (type 5).
	 */
	private HashMap userInfo;
	private Activity activity;

	@Override
	public void initApplication(Application application) {
		PAY_METHOD = AppConstants.Core.BUILD_PARAMS.get("PAY_METHOD");
		PAY_METHOD = AppConstants.Core.getInstance().getMetaData("WF_PAY_METHOD", PAY_METHOD);
		System.out.println("==========> PAY_METHOD : " + PAY_METHOD + ", APP_CHANNEL : "+ AppConstants.Core.APP_CHANNEL);
	}

	/**
	 * bind main activity's life circles
	 * @param lifeCircleType life circle type
	 * @param mainActivity main activity
	 */
	@Override
	public void bindMainActivityLifeCircle(int lifeCircleType, final Activity mainActivity) {
		switch (lifeCircleType) {
			case AppConstants.ActivityLife.ON_CREATE:
				activity = mainActivity;
				PAY_METHOD = AppConstants.Core.sdkKey("jjyz_self", "payMethod", FusionSdkManager.PAY_METHOD);
				initSdk();
				break;
			case AppConstants.ActivityLife.ON_START:
				FusionCommonSdk.getInstance().onStart(mainActivity);
				break;
			case AppConstants.ActivityLife.ON_RESUME:
				FusionCommonSdk.getInstance().onResume(mainActivity);
				break;
			case AppConstants.ActivityLife.ON_PAUSE:
				FusionCommonSdk.getInstance().onPause(mainActivity);
				break;
			case AppConstants.ActivityLife.ON_STOP:
				FusionCommonSdk.getInstance().onStop(mainActivity);
				break;
			case AppConstants.ActivityLife.ON_DESTROY:
				FusionCommonSdk.getInstance().onDestroy(mainActivity);
				break;
			case AppConstants.ActivityLife.ON_RESTART:
				FusionCommonSdk.getInstance().onRestart(mainActivity);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean needSdkStateListener(SdkStateListener sdkStateListener) {
		// The listener is kept by the base class, and initSuc and initFailed read it as
		// sdkStateListener.
		super.needSdkStateListener(sdkStateListener);
		return true;
	}

	@Override
	public boolean needAgreePermissionListener(PermissionStateListener permissionStateListener) {
		// Stored in the base-class field; initSuc calls agreed() on it once the SDK is ready.
		this.permissionStateListener = permissionStateListener;
		return true;
	}

	private void initSdk() {
		FusionCommonSdk.getInstance().FusionInit(activity, new FusionsdkListener() {
			@Override
			public void initSuc(String msg) {
				isSdkInit = true;
				if (sdkStateListener != null) {
					sdkStateListener.initSuccess();
				}
				if (permissionStateListener != null) {
					permissionStateListener.agreed();
				}
				// 如果已发起登录
				if (loginResultListener != null) {
					// A login requested before init finished is started 600 ms after init
					// succeeds. new Handler() binds to the looper of the thread that delivers
					// initSuc.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							FusionCommonSdk.getInstance().FusionLogin(activity);
						}
					}, 600);
				}
			}

			@Override
			public void initFailed(String msg) {
				if (sdkStateListener != null) {
					sdkStateListener.initFailed();
				}
			}

			@Override
			public void onLoginSuc(String json) {
				// The whole SDK login JSON is sent as "attach". A reply type of 2 marks a new
				// registration, so type "2" gives isRegister true for the analytics login call.
				// The reply's requestToken is then exchanged for login info, which must contain
				// userId.
				JSONObject params = JSON.parseObject(json);
				RequestHelper.createRequest("/member/api/jjyz/login",
						new HashMapBuilder().put("attach", params).build(),
						new RequestCallback() {
							@Override
							public void onSuccess(final HashMap data) {
								final boolean isRegister = Integer.parseInt(data.get("type").toString()) == 2;
								RequestHelper.getAccessToken(data.get("requestToken").toString(),
										new RequestCallback() {
											@Override
											public void onSuccess(HashMap loginInfo) {
												loginResultListener.loginSuccess(loginInfo);
												TADataSdkManager.getInstance().onUserLogin(loginInfo.get("userId").toString(), isRegister);
											}

											@Override
											public void onFailure(String msg, int code) {
												loginResultListener.loginFailed(msg);
											}
										});
							}
							@Override
							public void onFailure(String msg, int code) {
								loginResultListener.loginFailed(msg);
							}
						});
			}

			@Override
			public void onLoginFailed(String msg) {
				if (loginResultListener != null) {
					loginResultListener.loginFailed(msg);
				}
			}

			@Override
			public void onLogout(boolean isRelogin) {
				// The server logout is sent with no callback, so its result is not used. A logout
				// that started in the SDK rather than the game is reported as an account switch.
				// The flag is then reset so that the next logout is judged fresh and login works
				// again.
				RequestHelper.createRequest("/member/api/login/logout", new HashMap(), null);
				if (!isLogoutByGame && switchAccountListener != null) {
					switchAccountListener.onSuccess(null);
				}
				isLogoutByGame = false;
				if (userInfo != null) {
					reportUserInfo(userInfo, 5); // 退出游戏
				}
			}

			@Override
			public void onPaySuc(String msg) {
				if (payResultListener != null) {
					payResultListener.paySuccess(msg);
				}
			}

			@Override
			public void onPayFail(String msg) {
				if (payResultListener != null) {
					payResultListener.payFailed(msg);
				}
			}

			@Override
			public void onExit() {
				if (userInfo != null) {
					reportUserInfo(userInfo, 5); // 退出游戏
				}
				// After the exit report the activity is finished and System.exit(0) ends the
				// process.
				activity.finish();
				System.exit(0);
			}

			@Override
			public void onResult(int code, String msg) {
			}
		});
	}

	@Override
	public void login(Activity mainActivity, LoginResultListener listener) {
		loginResultListener = listener;
		// While a game-started logout waits for the SDK's onLogout, the listener is stored but no
		// login starts.
		if (isLogoutByGame) {
			return;
		}
		if (isSdkInit) {
			// Uses the activity stored at ON_CREATE, not the mainActivity argument.
			FusionCommonSdk.getInstance().FusionLogin(activity);
		}
	}

	@Override
	public void logout(Activity mainActivity) {
		// The flag is set before FusionLogout so that the resulting onLogout callback already sees
		// it.
		isLogoutByGame = true;
		/**用户账号退出登录
		 * @param logoutNotice true 通知游戏显示登录页面 false:仅通知账号退出，游戏不做处理
		 * **/
		FusionCommonSdk.getInstance().FusionLogout(mainActivity, false);
	}

	@Override
	public void openPay(String payParams, PayResultListener listener) {
		System.out.println("===============> openPay => " + payParams);
		payResultListener = listener;
		// Every key read below must be present: a missing key makes get return null and toString
		// throw, so openPay fails before the SDK is reached. amount, balance and level must parse
		// as ints.
		HashMap params = JSON.parseObject(payParams, HashMap.class);
		String orderId = params.get("cpOrderId").toString();
		FusionPayParams payParam = new FusionPayParams();
		payParam.setBuyNum(1);
		payParam.setCallBackUrl(params.get("notifyUrl").toString());
		// The game's order id is sent both as the extension and as the order id.
		payParam.setExtension(orderId);
		payParam.setOrderId(orderId);
		payParam.setPartyName("无");
		// amount is multiplied by 100 for both the unit price and the total price, so amount "6"
		// gives 600 for each; they are equal because the quantity is 1.
		payParam.setPer_price(Integer.parseInt(params.get("amount").toString()) * 100);
		payParam.setProductDesc(params.get("goodsName").toString());
		payParam.setProductId(params.get("goodsId").toString());
		payParam.setProductName(params.get("goodsName").toString());
		payParam.setRatio(1);
		payParam.setRemainCoinNum(Integer.parseInt(params.get("balance").toString()));
		payParam.setRoleId(params.get("roleId").toString());
		payParam.setRoleLevel(Integer.parseInt(params.get("level").toString()));
		payParam.setRoleName(params.get("roleName").toString());
		payParam.setServerId(params.get("serverId").toString());
		payParam.setServerName(params.get("serverName").toString());
		// The current time is given in milliseconds.
		payParam.setTime(System.currentTimeMillis());
		payParam.setTotalPrice(Integer.parseInt(params.get("amount").toString()) * 100);
		payParam.setVip(params.get("vipLevel").toString());
		FusionCommonSdk.getInstance().FusionPay(activity, payParam);
	}

	@Override
	public void exitGame(Activity mainActivity) {
		FusionCommonSdk.getInstance().FusionExit(mainActivity);
	}

	@Override
	public void setSwitchAccountListener(RequestCallback listener) {
		switchAccountListener = listener;
	}

	@Override
	public HashMap getPayConfig() {
		// Pay configuration returned for the game: the build channel, the resolved pay method and
		// a fixed platform tag.
		return new HashMapBuilder()
				.put("channelId", AppConstants.Core.APP_CHANNEL)
				.put("payMethod", PAY_METHOD)
				.put("platform", "ANDROID")
				.build();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FusionCommonSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		FusionCommonSdk.getInstance().onBackPressed(activity);
		// After the back press is forwarded, the SDK exit flow starts too, and its onExit callback
		// finishes the activity and ends the process.
		FusionCommonSdk.getInstance().FusionExit(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		FusionCommonSdk.getInstance().onConfigurationChanged(activity, configuration);
	}

	@Override
	public void onActivityNewIntent(Intent intent) {
		FusionCommonSdk.getInstance().onNewIntent(activity, intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		FusionCommonSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		FusionCommonSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
	}

	/**
	 * report user's info data to sdk for game analysis
	 * 玩家游戏数据上报
	 * 2 创建角色时提交数据
	 * 3 进入游戏
	 * 4 角色升级
	 * 5 退出游戏
	 * @param extraData data from game
	 * @param type report type
	 */
	private void reportUserInfo(HashMap extraData, int type){
		// extraData must hold serverId, serverName, roleId, roleName, level, vipLevel and balance;
		// level, vipLevel and balance must parse as ints or a NumberFormatException is thrown. The
		// other fields are sent as fixed values.
		FusionUserExtraData userExtraData = new FusionUserExtraData();
		userExtraData.setDataType(type);
		userExtraData.setServerId(extraData.get("serverId").toString());
		userExtraData.setServerName(extraData.get("serverName").toString());
		userExtraData.setRoleId(extraData.get("roleId").toString());
		userExtraData.setRoleName(extraData.get("roleName").toString());
		userExtraData.setRoleLevel(Integer.parseInt(extraData.get("level").toString()));
		userExtraData.setProfessionId("0");
		userExtraData.setProfession("\u2f46");
		userExtraData.setPower("-1");
		userExtraData.setVip(Integer.parseInt(extraData.get("vipLevel").toString()));
		userExtraData.setRoleGender("\u2f46");
		userExtraData.setPayTotal(-1);
		userExtraData.setRemainCoinNum(Integer.parseInt(extraData.get("balance").toString()));
		userExtraData.setPartyId("0");
		userExtraData.setPartyName("\u2f46");
		userExtraData.setPartyRoleId(0);
		userExtraData.setPartyRoleName("\u2f46");
		userExtraData.setRoleCreateTime(0);
		userExtraData.setBanlance("0"); //现有余额
		userExtraData.setFriendShip("\u2f46");
		if(type == 4){
			// For level-ups only, the current time is sent in whole seconds, so 5,000 ms becomes
			// 5.
			userExtraData.setRoleLevelUpTime((int) (System.currentTimeMillis() / 1000));
		}
		FusionCommonSdk.getInstance().FusionSubmitData(activity, userExtraData);
	}

	@Override
	public void reportGameEvent(String event, String params) {
		HashMap data = JSON.parseObject(params, HashMap.class);
		// creatingRole also passes the role id to the analytics manager. enterServer keeps the
		// data for later exit reports. Events with any other name are parsed but not reported.
		if (event.equals("creatingRole")) {
			reportUserInfo(data, 2);
			TADataSdkManager.getInstance().onCreateRole(data.get("roleId").toString());
		} else if (event.equals("levelLog")) {
			reportUserInfo(data, 4);
		} else if (event.equals("enterServer")) {
			userInfo = data;
			reportUserInfo(userInfo, 3);
		}
	}
}
