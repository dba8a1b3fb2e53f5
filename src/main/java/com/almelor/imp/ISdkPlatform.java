package com.almelor.imp;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.almelor.thi.MainActivity;
import com.almelor.util.LdJson;
import com.almelor.util.LdUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Bridge between page script in the WebView and native SDKs. getInstance picks the one subclass,
 * and Init must run before any bridge call.
 */
public abstract class ISdkPlatform {

	private static ISdkPlatform _instance;

	protected MainActivity mActiivty;
	protected WebView mWebView;
	private Map<String, Method> methods;

	protected ISdkPlatform() {
	}

	/**
	 * Lazily creates the one Thi2Platform; later calls return that same object.
	 */
	public static ISdkPlatform getInstance() {
		if (_instance == null) {
			_instance = new Thi2Platform();
		}
		return _instance;
	}

	/**
	 * Dispatches a page request through the method table built in Init. Before Init, methods is
	 * still null.
	 */
	public String callNative(LdJson json) {
		return LdUtil.CallMethod(this, methods, json);
	}

	/**
	 * mActiivty and mWebView are set before InnerInit, because subclasses use both during their
	 * own setup.
	 */
	public void Init(MainActivity activity, WebView webview, Bundle bundle) {
		mActiivty = activity;
		mWebView = webview;
		methods = new HashMap<String, Method>();
		// The table is keyed from ISdkPlatform's class name and is filled before InnerInit runs.
		LdUtil.registerMetheds(methods, ISdkPlatform.class.getName());
		InnerInit(bundle);
	}

	public abstract void onAppCreate(Application app);

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void onSaveInstanceState(Bundle bundle);

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	/**
	 * Runs last in Init, with activity, WebView and method table already in place.
	 */
	protected abstract void InnerInit(Bundle bundle);

	protected abstract void onSdkOk();

	/**
	 * 预加载广告
	 * 
	 * @param json
	 */
	public abstract void preloadAd(LdJson json);

	/**
	 * 设置当前支付渠道
	 * 
	 * @param json
	 */
	public abstract void setResponse(LdJson json);

	/**
	 * 等级提升
	 * 
	 * @param json
	 * @return
	 */
	public abstract String onRoleLvlUp(LdJson json);

	/**
	 * 教程开始
	 * @param json
	 * @return
	 */
	public abstract String onTutorial(LdJson json);

	/**
	 * 通用事件
	 * 
	 * @param json
	 * @return
	 */
	public abstract String onCustomEvent(LdJson json);

	public abstract String doOpenCenter(LdJson json);

	/**
	 * 分享到face book
	 * 
	 * @param json
	 */
	public abstract String doFeed(LdJson json);

	/**
	 * 支付Google
	 * @param json
	 * @return
	 */
	public abstract String doPay(LdJson json);

	/**
	 * 第三方支付
	 * 
	 * @param json
	 * @return
	 */
	public abstract String doThirdPay(LdJson json);

	/**
	 * 绑定账号
	 * 
	 * @param json
	 * @return
	 */
	public abstract String doBindAccount(LdJson json);

	/**
	 * 显示广告
	 * @param json
	 */
	public abstract void showAd(LdJson json);


	/**
	 * 上传信息
	 * @param json
	 * @return
	 */
	public abstract String onCreateRole(LdJson json);

	/**
	 * 进入等级信息
	 * @param json
	 * @return
	 */
	public abstract String onEnterGame(LdJson json);

	/**
	 * 登入 or 拉起登入
	 * @param json
	 * @return
	 */
	public abstract String login(LdJson json);

	/**
	 * 登出 or 拉起登出
	 * @param json
	 * @return
	 */
	public abstract String logout(LdJson json);

	/**
	 * 充值成功
	 * @param json
	 * @return
	 */
	public abstract String onRechargeSuccess(LdJson json);

	/**
	 * 退出
	 * @param json
	 * @return
	 */
	public abstract String exit(LdJson json);
}
