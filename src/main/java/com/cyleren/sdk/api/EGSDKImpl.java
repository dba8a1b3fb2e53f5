/*
 * Holds the runtime state behind EGSDK: the current activity, the game and channel ids, the game's
 * login callback and the internal login hook. init records the ids and increments the stored ad
 * count. It then starts Facebook, Google and Firebase, syncs keys and config from the server, and
 * builds mLoginCallbackHook, which every login entry point passes to AccountManager or
 * NetworkManager. After a successful login the hook fetches bind info and then calls
 * notifyCpLoginCallback, which converts the result into EGSDK.UserInfo for the game. Each payment
 * method first runs PayManager.startPay and continues only when it returns 0.
 */
package com.cyleren.sdk.api;

import app.account.BindInfoCallback;
import app.account.BindManager;
import app.account.LoginCallback;
import app.account.AccountManager;
import app.account.NetworkManager;
import app.account.PayManager;
import app.account.SdkManager;
import app.util.ApiUrls;
import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.PermissionUtils;
import app.util.PrefsStore;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.cyleren.sdk.bean.BindInfo;
import com.cyleren.sdk.bean.EGUserInfo;
import com.cyleren.sdk.mgr.EgAdMgr;
import com.cyleren.sdk.third.facebook.Fb;
import com.cyleren.sdk.third.facebook.FbAppEvent;
import com.cyleren.sdk.third.firebase.Firebase;
import com.cyleren.sdk.third.google.Gp;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class EGSDKImpl {

	public static final String TAG = "EGSDKImpl";
	/**
	 * destroy resets this to null; getInstance then builds a new instance with no activity,
	 * channel id or callbacks.
	 */
	public static EGSDKImpl mInstance = null;
	public Activity mActivity;

	public LoginCallback mLoginCallbackHook;
	/**
	 * Static, so the game id set by init stays available to a rebuilt instance after destroy,
	 * unlike the other fields.
	 */
	public static String APPID;
	public String CHANNEL_ID;
	/**
	 * Stays null until the game calls setLoginCallback; until then notifyCpLoginCallback and
	 * notifyUserCancel drop every result.
	 */
	public EGSDK.LoginCallback mCPLoginCallback; //引用类初始化成null

	private void egRequestPermission(Activity activity,String[] permissions) {
		SdkManager.getInstance().requestPermissions(activity, permissions);
	}

	public static EGSDKImpl getInstance() {
		if (mInstance == null) {
			synchronized (EGSDKImpl.class) {
				mInstance = new EGSDKImpl();
			}
		}
		Log.d(TAG,"egsdkimpl-------------mInstance的hashcode:" + mInstance.hashCode() );
		return mInstance;
	}

	public void destroy() {
		SdkManager.getInstance().clearUser();
		mInstance = null;
		Fb.getInstance().onDestroy();
		EgAdMgr.getInstance().onDestroy();
	}

	public void requestPermission(Activity activity ,String[] permissions){
		if (!PermissionUtils.hasPermissions(activity,permissions)){
			egRequestPermission(activity,permissions);
		}
	}

	/**
	 * Acts only while SdkManager.dialogState is 1. If the permissions are now granted, it closes
	 * the dialog, sets the state to -1, reruns init and passes 0 to the stored callback. Otherwise
	 * it replaces the old dialog with a forced settings dialog.
	 */
	public void onPermissionResume(String[] permissions) {
		boolean hasPermission = PermissionUtils.hasPermissions(mActivity,permissions);
		if (hasPermission && SdkManager.dialogState == 1){
			if(SdkManager.permissionDialog != null){
				SdkManager.permissionDialog.dismiss();
			}
			SdkManager.dialogState = -1;
			// Reuses the stored activity and ids, so init must have run once before; this also
			// increments the stored ad count again.
			init(mActivity,APPID,CHANNEL_ID);
			if( SdkManager.getInstance().permissionCallback != null){
				SdkManager.getInstance().permissionCallback.onPermissionResult(0);
			}
		} else if(!hasPermission && SdkManager.dialogState == 1){
			if(SdkManager.permissionDialog != null){
				SdkManager.permissionDialog.dismiss();
			}

			SdkManager.permissionDialog = PermissionUtils.showForcedSettingsDialog(mActivity);
			SdkManager.permissionDialog.show();
		}

	}

	public void onRequestPermissionsResult(Activity ctx,int requestCode, String[] permissions, int[] grantResults,EGSDK.PermissionResultCallback callback) {
		SdkManager.getInstance().onRequestPermissionsResult(ctx, requestCode, permissions, grantResults,callback);
	}

	public void init(Activity activity, String GAME_ID, String CHANNEL_ID) {
		SdkUtils.logDebug(TAG, "init  sdk channelId = " + CHANNEL_ID);

		Log.i("tag**", "now_url------" + ApiUrls.host);
		Log.i("tag**", "now_url------" + ApiUrls.adConfigUrl);
		// Incremented on every init, so a stored 3 becomes 4 on this run.
		int count = PrefsStore.getAdCount(activity);
		PrefsStore.saveAdCount(activity, count + 1);
		this.APPID = GAME_ID;
		this.mActivity = activity;

		if (this.mActivity == null) {
			Log.d(TAG,"mActivity-------------为null");
		} else {
			Log.d(TAG,"mActivity-------------mInstance的hashcode:" + this.mActivity.hashCode() );
		}
		this.CHANNEL_ID = CHANNEL_ID;
		SdkUtils.startAdIdFetch(mActivity);
		// init Facebook
		Fb.getInstance().init(mActivity);

		// Every login path (AccountManager.login, Facebook, Google, device) reports here. On success the game is
		// told only after the bind-info request returns, so bound_type_list can be filled. If that
		// request fails, the game receives its error code instead of success.
		mLoginCallbackHook = new LoginCallback() {
			@Override
			public void onLoginResult(final int code, final EGUserInfo userInfo) {
				// The loading dialog is closed first, whatever the result code.
				DialogUtil.dismissDialog(mActivity);
				if (code == EGSDK.EG_CODE_SUCCESS) {
					AccountManager.getInstance().setAutoLogin(true);
					if (null != userInfo && userInfo.isRegistEvent) {
						FbAppEvent.logRegEventByType(userInfo);
					}
					BindManager.getInstance().bindThirdAccount(userInfo, mActivity);
					BindManager.getInstance().recordThirdLogin(userInfo, mActivity);
					// A second loading dialog covers the bind-info request and is dismissed in its
					// callback before the game is notified.
					DialogUtil.showLoginLoading(mActivity);
					NetworkManager.getInstance().requestBindInfo(new BindInfoCallback() {
						@Override
						public void onBindInfoResult(int code, BindInfo bindInfo) {
							SdkUtils.logDebug(TAG, "bind info ..." + code);
							DialogUtil.dismissDialog(mActivity);
							if (code == 0) {
								// On failure the previous bindInfo stays in BindManager and is
								// still used to build bound_type_list.
								BindManager.getInstance().bindInfo = bindInfo;
							} else {
								DialogUtil.showToast(mActivity, ErrorMessage.getErrorMessage(mActivity, code));
							}
							notifyCpLoginCallback(code, userInfo);
						}
					});
				}else if(code == EGSDK.EG_CODE_USER_LOGOUT){
					AccountManager.getInstance().setAutoLogin(false);
					notifyCpLoginCallback(code, userInfo);
				}else{
						// Any other code turns off auto login and starts login again immediately,
						// before the game receives the failure code.
						AccountManager.getInstance().setAutoLogin(false);
						  EGSDKImpl.getInstance().login();
						  notifyCpLoginCallback(code, userInfo);
				}
			}
		};

		// The marker saved in preferences means the app_install event is sent only on the first
		// init after install.
		if (TextUtils.isEmpty(PrefsStore.getConfig(mActivity, "app_install"))) {
			NetworkManager.getInstance().sendEvent("app_install", "", APPID);
			PrefsStore.saveConfig(mActivity, "app_install", "app_install");
		}
		NetworkManager.getInstance().syncGoogleKey(this.CHANNEL_ID, this.APPID, mActivity);
		NetworkManager.getInstance().syncConfig(this.CHANNEL_ID, this.APPID, mActivity);
		//google
		Gp.getInstance().init(mActivity);
		//firebase
		Firebase.getInstance().initFirebase(mActivity);
		// Copies the isOldGame meta value into SdkManager.bindingRequired.
		SdkManager.getInstance().bindingRequired = SdkUtils.getMetaBoolean(mActivity,"isOldGame");
	}

	/**
	 * Points the Facebook and Google helpers at a new activity without changing mActivity.
	 */
	public void setActivity(Activity activity) {
		Fb.getInstance().setActivity(activity);
		Gp.getInstance().setActivity(activity);
	}
	
	public void setLoginCallback(EGSDK.LoginCallback callback) {
		mCPLoginCallback = callback;
	}
	
	public void notifyUserCancel() {
		if(null != mCPLoginCallback) {
			mCPLoginCallback.onLoginResult(EGSDK.EG_CODE_CANCEL, null);
		}
	}
	
	/**
	 * With no registered callback nothing happens, not even the welcome-back prompt. For
	 * thirdAccountType "2" the nickname comes from the last Facebook user and for "4" from the
	 * last Google user; other types keep their own.
	 */
	private void notifyCpLoginCallback(final int errorCode, final EGUserInfo userInfo) {
		if (null != mCPLoginCallback) {
			if(userInfo!=null) {
				if(userInfo.thirdAccountType != null) {
					if(userInfo.thirdAccountType.contentEquals("2")) {
						userInfo.thirdNickName = Fb.getInstance().mLastUser != null ? Fb.getInstance().mLastUser.Name : null;
					}else if(userInfo.thirdAccountType.contentEquals("4")) {
						userInfo.thirdNickName = Gp.getInstance().mLastUser != null ? Gp.getInstance().mLastUser.Name : null;
					}
                }
			}
			SdkManager.getInstance().showWelcomeBack(errorCode, userInfo);

			BindInfo bindInfo = BindManager.getInstance().bindInfo;
			EGSDK.UserInfo egUserInfo = getCPUserInfo(userInfo, bindInfo);
			mCPLoginCallback.onLoginResult(errorCode, egUserInfo);
		}
	}

	/**
	 * A null userInfo still yields an object with null uid and token and both bound flags false.
	 * Each bind key "0", "2" or "4" adds "EG", "FB" or "GP" in key-set iteration order, and other
	 * keys are ignored, so keys {"0","9"} give ["EG"].
	 */
	public EGSDK.UserInfo getCPUserInfo(EGUserInfo userInfo, BindInfo bindInfo) {
		EGSDK.UserInfo egUserInfo = new EGSDK.UserInfo();
		if(userInfo != null) {
			egUserInfo.cp_uid = userInfo.uid;
			egUserInfo.cp_token = userInfo.token;

			egUserInfo.is_email_bound = userInfo.emailBound;
			egUserInfo.is_account_bound = userInfo.accountBound;
		}

		if(bindInfo != null) {
			final Map<String, String> bindInfoMap = bindInfo.getBindInfoMap();
			final Set<String> keySet = bindInfoMap.keySet();
			if(bindInfoMap.size() > 0) {
				egUserInfo.bound_type_list = new ArrayList<String>();
			}
			for (String key : keySet) {
				if(key.equals("0")) {
					egUserInfo.bound_type_list.add("EG");
				} else if(key.equals("2")) {
					egUserInfo.bound_type_list.add("FB");
				} else if(key.equals("4")) {
					egUserInfo.bound_type_list.add("GP");
				}
			}
		}
		return egUserInfo;
	}
	
	/**
	 * @description 登录
	 */
	public void login() {
		// Returns quietly if init never stored an activity.
		if(mActivity == null){
			Log.d("initError","初始化失败-------------activity是空值");
			return;
		}

    	AccountManager.getInstance().login(mLoginCallbackHook);

	}

	public void loginFastFb() {
		 NetworkManager.getInstance().loginFacebook(mLoginCallbackHook);
	}

	public void loginFastGoogle() {
		NetworkManager.getInstance().loginFastGoogle(mLoginCallbackHook);
	}

	/**
	 * @description Fast device login.
	 */
	public void loginFastDevice() {
		NetworkManager.getInstance().autoLogin(mLoginCallbackHook);
	}

	/**
	 * @description 用户切换。 
	 */
	public void switchAccount() {
		// Logs out through AccountManager directly, skipping the login check in logOut, then
		// starts a fresh login.
		AccountManager.getInstance().logout();
		login();
	}
	
	/**
	 * @description 退出登录。
	 */
	public void logOut() {
		AccountManager manage = AccountManager.getInstance();
		// When not logged in, only a toast is shown. mActivity must already be set by init, or the
		// resource lookup throws.
		if(!manage.isLoggedIn()){
			DialogUtil.showToast(mActivity, mActivity.getResources().getString(mActivity.getResources().getIdentifier("eg_string_check_no_login", "string", mActivity.getPackageName())));
			return;
		}
		// Clears the user and turns off auto login, but does not call the game's login callback.
		manage.clearUser();
		manage.setAutoLogin(false);
	}

	/**
	 * @description 绑定用户。
	 */
	public void bindingUser(String uid, EGSDK.BindindCallback callback) {

		AccountManager manage = AccountManager.getInstance();
		if(!manage.isLoggedIn()){
			DialogUtil.showToast(mActivity,ResourceUtils.getString(mActivity,"eg_string_check_no_login"));
			return;
		}
		SdkManager.getInstance().bind(uid, callback);
	}

	/**
	 * @description 充值。
	 * @param params 充值数据。
	 */
	public void pay(Map<String, String> params, EGSDK.PayCallback callback) {
        // All three pay variants share this gate: only a 0 from startPay lets the purchase
        // continue.
        int code = PayManager.getInstance().startPay(params, callback);
		if(code != 0) return; //未发起支付指令

		PayManager.getInstance().pay(params, callback);
	}

	public void cpGooglepay(Map<String, String> params, EGSDK.PayCallback callback) {

		int code = PayManager.getInstance().startPay(params, callback);
		if(code != 0) return; //未发起支付指令

		PayManager.getInstance().openGooglePay();
	}

	public void cpOfficialpay(Map<String, String> params, EGSDK.PayCallback callback) {

		int code = PayManager.getInstance().startPay(params, callback);
		if(code != 0) return; //未发起支付指令

		// Unlike the other variants, this one passes mActivity, so it depends on init having run.
		PayManager.getInstance().checkGooglePay(mActivity);
	}

	public void onCreate(Bundle savedInstanceState) {
		Fb.getInstance().onCreate(savedInstanceState);
		// Uses mActivity, so it must run after init; EGSDK.init calls it in that order.
		AudienceNetworkAds.initialize(mActivity);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to both helpers, whatever the request code.
		Fb.getInstance().onActivityResult(requestCode, resultCode, data);
		Gp.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onStart() {
		Gp.getInstance().onStart();
	}
	
	public void onSaveInstanceState(Bundle outState) {
		Fb.getInstance().onSaveInstanceState(outState);
	}

	public void onStop() {
		Gp.getInstance().onStop();
	}

	public Activity getContext() {
		return mActivity;
	}

	public EGUserInfo getUserInfo(){
		AccountManager manage = AccountManager.getInstance();
		return manage.getUserInfo();
	}
	
	public String getAppId(){
		return APPID;
	}
}
