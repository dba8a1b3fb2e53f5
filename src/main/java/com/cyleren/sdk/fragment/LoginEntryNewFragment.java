/*
 * Entry screen offering four login choices: "eg" account login, "fast" guest login, "fb" and "gp".
 * Each button stores its choice in loginType and calls loginType(). When SdkManager says binding
 * is required, that first requests storage permissions under code 200 and continues only once they
 * are granted; otherwise it continues at once. doLoginByType then dispatches on the stored choice.
 * Guest login calls NetworkManager.autoLogin. On success it saves thirdUid and leads to bind tips
 * or a bind request. On failure it reopens login and shows an error.
 */
package com.cyleren.sdk.fragment;

import app.account.BindManager;
import app.account.LoginCallback;
import app.account.AccountManager;
import app.account.NetworkManager;
import app.account.SdkManager;
import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.PermissionUtils;
import app.util.ResourceUtils;
import app.util.SdCardStore;
import app.util.SdkUtils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.EGUserInfo;

public class LoginEntryNewFragment extends BaseFragment {
	public static String TAG = "LoginEntryNewFragment";
	/**
	 * Holds the choice across the asynchronous permission request, so each click must set it
	 * before calling loginType().
	 */
	public String loginType = "eg";
	public Button egLogin, fastLogin;
	public ImageButton fbLogin, gpLogin;
	public View view;
	public Activity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mActivity = getActivity();
		view = View.inflate(context,
				(ResourceUtils.getLayoutId(context, "eg_new_account_first_login_fragment_layout")), null);
		fastLogin = (Button) getView("eg_new_login_entry_firstlogin");
		egLogin = (Button) getView("eg_new_login_entry_eglogin");
		fbLogin = (ImageButton) getView("eg_new_login_entry_facebook");
		gpLogin = (ImageButton) getView("eg_new_login_entry_google");
		return view;
	}

	private View getView(String resName) {
		return view.findViewById(ResourceUtils.getViewId(mActivity, resName));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListeners();
	}

	private void initListeners() {
		SdkUtils.logDebug(TAG, TAG + "--------->initListeners");
		// Auto login is switched off each time the listeners are attached.
		AccountManager.getInstance().setAutoLogin(false); // 默认改成手动登录
		egLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SdkUtils.logDebug(TAG, TAG + "---- egLogin");
				loginType = "eg";
				loginType();
			}
		});
		fastLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, TAG + "---- fastLogin");
				loginType = "fast";
				loginType();
			}
		});
		fbLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, TAG + "---- facebookLogin");
				loginType = "fb";
				loginType();
			}
		});
		gpLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginType = "gp";
				loginType();
			}
		});
	}

	/**
	 * 先请求存储权限，已授权时再按登录方式登录
	 */
	private void loginByOldGame() {
		// When this returns false, login resumes only from onRequestPermissionsResult with request
		// code 200.
		boolean hasPermission = PermissionUtils.requestPermissionsIfNeeded(
				this, mActivity, PermissionUtils.storagePermissions,
				200);
		if (hasPermission) {
			doLoginByType();
		}

	}

	private void doLoginByType() {
		// Any value other than "eg" goes to fastDoLoginByType; a value matching none of its
		// branches does nothing.
		if (!"eg".equals(loginType)) {
			fastDoLoginByType();
		} else {
			egLogin();
		}
	}

	private void fastDoLoginByType() {
		if ("fast".equals(loginType)) {
			fastLogin();
		} else if ("fb".equals(loginType)) {
			fbLogin();
		} else if ("gp".equals(loginType)) {
			gpLogin();
		}
	}

	private void egLogin() {
		// Opens the "Login" fragment inside the collection activity instead of logging in
		// directly.
		AllFragemntCollectionActivity.getInstance().createFragmentForDialog("Login");
	}

	/**
	 * 以免版是由游客来登录
	 */
	private void fastLogin() {
		loginGuest();
	}

	/**
	 * Same name as the loginType field; this method only picks the permission route or the direct
	 * route.
	 */
	private void loginType() {
		if (SdkManager.getInstance().isBindingRequired()) {// 当游戏设置必须进行绑定才允许走以下逻辑
			loginByOldGame();
		} else {
			doLoginByType();
		}
	}

	private void loginGuest() {
		DialogUtil.showLoginLoading(context);
		NetworkManager.getInstance().autoLogin(new LoginCallback() {

			@Override
			public void onLoginResult(int status, EGUserInfo eguser) {

				// Status 0 means the guest login succeeded and eguser is used; other statuses take
				// the failure branch.
				if (status == 0) {
					String tempThirdUid = eguser.thirdUid;
					// 存入文件
					SdCardStore.saveString(context, SdCardStore.thirdUidKey, tempThirdUid);
					SdCardStore.saveToSdCard(SdCardStore.thirdUidKey, tempThirdUid);
					showByVisitor(eguser);
				} else {
					DialogUtil.dismissDialog(context);
					AccountManager.getInstance().setAutoLogin(false); // 默认改成手动登录
					// 自动登录失败,弹出登录对话框
					EGSDKImpl.getInstance().login();
					// The callback may run after the fragment is detached, so the error toast is
					// shown only while getActivity() is non-null.
					if (getActivity() != null) {
						String errMsg = ErrorMessage.getErrorMessage(getActivity(), status);
						DialogUtil.showToast(context, errMsg);
					}
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Codes other than 200 are passed to the superclass unchanged.
		if (requestCode != 200) {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			return;
		}
		// A true result continues the login with the loginType stored before the request.
		if (PermissionUtils.handlePermissionResult(this, mActivity,
				permissions, grantResults)) {
			doLoginByType();
		}
	}
	/**
	 * The mActivity parameter shadows the field; callers pass context. It closes the loading
	 * dialog from loginGuest, then opens "BindTips" when isTipsExceeded is true.
	 */
	private void showBindTipsByFragment(Activity mActivity,EGUserInfo eguser) {
		DialogUtil.dismissDialog(mActivity);
		if (BindManager.getInstance().isTipsExceeded(mActivity)) {
			AllFragemntCollectionActivity.getInstance().createFragmentForDialog("BindTips");
		} else {
			// 直接返回给游戏
			notifyFastLoginByFragment(EGSDK.EG_CODE_SUCCESS, eguser);
		}
	}

	private void showByVisitor(EGUserInfo eguser) {

		// Visitors go to the bind tips path; other users get guestBound cleared and a bind
		// request.
		if (eguser.isVisitor()) {
			showBindTipsByFragment(context,eguser);
		} else {
			// 需要绑定用户引导用户绑定
			BindManager.getInstance().guestBound = false;
			BindManager.getInstance().requestBind(context);
		}
	}
}
