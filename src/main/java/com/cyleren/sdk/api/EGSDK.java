/*
 * Exposes the game-facing SdkApi as a lazily created singleton that forwards each call to a
 * manager. init must come first: it stores EGSDKImpl in the impl field, which login reads
 * directly, and it also runs EGSDKImpl.init and onCreate. The three pay methods return silently
 * when AccountManager reports no logged-in user, so in that case the game receives no PayCallback.
 * Lifecycle hooks are split: onResume and onPause go to EgAdMgr, and the rest go to EGSDKImpl.
 */
package com.cyleren.sdk.api;

import app.account.AdManager;
import app.account.AccountManager;
import app.account.SdkApi;
import app.account.SdkManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyleren.sdk.mgr.EgAdMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Public entry point for game code. Most calls forward to the EGSDKImpl singleton, ad calls go to
 * EgAdMgr, and page calls go to AccountManager or AdManager.
 */
public class EGSDK implements SdkApi{

	/**
	 * Result codes passed to the login, bind and pay callbacks; EGSDKImpl compares incoming login
	 * codes against SUCCESS and USER_LOGOUT to choose its path.
	 */
	public static final int EG_CODE_SUCCESS = 0;
	public static final int EG_CODE_CANCEL = 1;
	public static final int EG_CODE_FAIL = 2;
	public static final int EG_CODE_USER_LOGOUT = 3;
	public static final int EG_BIND_EMAIL_SUCESS = 4;
	
	/**
	 * Set only in init. login dereferences it, so calling login before init throws a
	 * NullPointerException.
	 */
	public EGSDKImpl impl;
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built object to other
	 * threads.
	 */
	public static volatile EGSDK mEGSDK;
			
	/**
	 * @description 登录回调。
	 */
	public interface LoginCallback {
		/**
		 * @description 登录结果的回调。
		 * @param resultCode 登录结果码。EGSDK.EG_CODE_SUCCESS代表成功；EGSDK.EG_CODE_CANCEL：代表取消；EGSDK.EG_CODE_FAIL：代表失败。
		 * @param egUserInfo 用户信息。
		 */
		void onLoginResult(int resultCode, EGSDK.UserInfo egUserInfo);
	}
	
	public interface PermissionResultCallback {
		/**
		 * @description 权限返回回调
		 * @param state 权限状态码，返回0时为授权成功。
		 */
		void onPermissionResult(int state);
	}
	
	/**
	 * @description 用户绑定回调。
	 */
	public interface BindindCallback {
		/**
		 * @description 用户绑定回调。
		 * @param resultCode 绑定结果。<br>
		 * @param egUserInfo 用户数据。
		 */
		void onBindResult(int resultCode, EGSDK.UserInfo egUserInfo);
	}

	/**
	 * @description 谷歌订阅回调。
	 */
	public interface GoogleSubsCallback {
		void onGoogleSubsCallback(int code);
	}
	
	/**
	 * @description 充值回调。
	 */
	public interface PayCallback {
		/**
		 * @description 充值结果的回调。
		 * @param resultCode 充值结果码。EGSDK.EG_CODE_SUCCESS代表成功；EGSDK.EG_CODE_CANCEL：代表取消；EGSDK.EG_CODE_FAIL：代表失败。
		 */
		void onPayResult(int resultCode);
	}

	/**
	 * @description sku type
	 */
	public interface SkuType {
		String INAPP = "inapp";
		String SUBS = "subs";
	}

	public interface LoadWebCallback {
		void onLoadWebResult(int code);
	}

	/**
	 * 用户信息。
	 */
	public static class UserInfo {
		public String cp_uid;
		public String cp_token;
		public boolean is_email_bound = false; //绑定邮箱
		public boolean is_account_bound = false; //用户是否绑定账号
		/**
		 * Starts empty; EGSDKImpl.getCPUserInfo replaces it with a fresh list when bind info has
		 * entries.
		 */
		public List<String> bound_type_list = new ArrayList<String>(); //已绑定的渠道列表，如["EG", "FB", "GP"]
	}
	
	/**
	 * @description 获取EGSDK对象。
	 * @return 返回EGSDK对象。
	 */
	public static EGSDK getInstance() {
		// The first check skips locking once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from each creating an instance.
		if (mEGSDK == null) {
			synchronized (EGSDK.class) {
				if (mEGSDK == null)
					mEGSDK = new EGSDK();
			}
		}
		Log.d("initError","mEGSDK-------------mInstance的hashcode:" + mEGSDK.hashCode() );
		return mEGSDK;
	}
	
	@Override
	public void addActivity(Activity activity) {
		SdkManager.getInstance().addActivity(activity);
	}
	
	@Override
	public void requestPermission(Activity activity, String[] permissions) {
		EGSDKImpl.getInstance().requestPermission(activity,permissions);
	}
	
	@Override
	public void onPermissionResume(String[] permissions) {
		EGSDKImpl.getInstance().onPermissionResume(permissions);
	}
	
	@Override
	public void onRequestPermissionsResult(
			Activity activity,int requestCode, String[] permissions, int[] grantResults, PermissionResultCallback callback) {
		EGSDKImpl.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults,callback);
	}
	
	/**
	 * @description 初始化
	 */
	@Override
	public void init(Activity activity,String GAME_ID, String CHANNEL_ID, Bundle savedInstanceState) {
		// A null activity returns after logging and leaves impl unset.
		if(activity == null){
			Log.d("initError","初始化失败-------------activity是空值");
			return;
		}
		Log.d("initError","activity不是空值");
		impl = EGSDKImpl.getInstance();
        impl.init(activity,GAME_ID,CHANNEL_ID);
        // Runs after impl.init so that EGSDKImpl.onCreate sees the activity just stored; that is
        // where Audience Network is initialised with it.
        getInstance().onCreate(savedInstanceState);
	}
	
	@Override
	public void setLoginCallback(LoginCallback callback) {
		// Goes through EGSDKImpl.getInstance() rather than impl, so it can be called before init.
		EGSDKImpl.getInstance().setLoginCallback(callback);
	}
	
	@Override
	public void login() {
		// Starts the login flow; its result reaches the callback registered through
		// setLoginCallback.
		impl.login();
	}
	
	/**
	 * @description 用户切换。
	 */
	@Override
	public void switchAccount() {
		EGSDKImpl.getInstance().switchAccount();
	}
	
	/**
	 * @description 退出登录。
	 */
	@Override
	public void egLogout() {
		EGSDKImpl.getInstance().logOut();
	}
	
	/**
	 * @description 绑定用户。
	 * 若用户没有登录，应提示用户登录后再进行绑定。
	 */
	@Override
	public void bindingUser(String uid, EGSDK.BindindCallback callback) {
		EGSDKImpl.getInstance().bindingUser(uid,callback);
	}
	
	/**
	 * @description 打开个人中心。
	 */
	@Override
	public void openUCenter() {
		AccountManager manage = AccountManager.getInstance();
		manage.openPersonalCenter();
	}
	
	/**
	 * @description google 内购
	 * 若用户没有登录，应提示用户登录后再进行内购。
	 */
	@Override
	public void pay(Map<String, String> params,EGSDK.PayCallback callback){
		AccountManager manage = AccountManager.getInstance();
    	// Without a login the call returns early with no callback and no message, so the caller
    	// must check login state itself.
    	if(!manage.isLoggedIn()){
			return;
    	}
		EGSDKImpl.getInstance().pay(params,callback);
	}
	
	/**
	 * @description CP google 内购
	 * 若用户没有登录，应提示用户登录后再进行内购。
	 */
	@Override
	public void cpGooglepay(Map<String, String> params, EGSDK.PayCallback callback){
		AccountManager manage = AccountManager.getInstance();
    	if(!manage.isLoggedIn()){
			return;
    	}
    	EGSDKImpl.getInstance().cpGooglepay(params,callback);
	}

	/**
	 * @description CP 官网支付
	 * 若用户没有登录，应提示用户登录后再进行购买。
	 */
	@Override
	public void cpOfficialpay(Map<String, String> params, EGSDK.PayCallback callback){
		AccountManager manage = AccountManager.getInstance();
    	if(!manage.isLoggedIn()){
			return;
    	}
    	EGSDKImpl.getInstance().cpOfficialpay(params,callback);
	}
	
	//所有Activity's life cycle methods  begin
	@Override
	public void onCreate(Bundle savedInstanceState) {
		EGSDKImpl.getInstance().onCreate(savedInstanceState);		  
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		EGSDKImpl.getInstance().onActivityResult(requestCode,resultCode, data);
	}
	@Override
	public void onStart() {
		EGSDKImpl.getInstance().onStart();
	}
	
	@Override
	public void onResume() {
		// Only the ad manager receives resume and pause; EGSDKImpl has no such hooks.
		EgAdMgr.getInstance().onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		EGSDKImpl.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		EgAdMgr.getInstance().onPause();
	}

	@Override
	public void onStop() {
		EGSDKImpl.getInstance().onStop();
	}

	@Override
	public void destroy() {
		// Clears the user and drops the EGSDKImpl singleton. The next EGSDKImpl.getInstance()
		// therefore builds a new, uninitialised instance, while this class's impl field still
		// holds the old one.
		EGSDKImpl.getInstance().destroy();
	}

    @Override
    public void openActivityPage(Map<String, Object> params) {
		AdManager.getInstance().requestPageWithLogin(params);
    }

	@Override
	public void openAdvertise(Activity ctx, LoadWebCallback callback) {
		AdManager.getInstance().startAdFlow(ctx, callback);
	}

	@Override
	public void initAd(Activity ctx, EgAdMgr.AdListener listener) {
		EgAdMgr.getInstance().init(ctx, listener);
	}

	@Override
	public void loadAd() {
		EgAdMgr.getInstance().loadAd();
	}

	@Override
	public boolean showAd() {
		return EgAdMgr.getInstance().showAd();
	}

	//All Activity's life cycle methods end
}
