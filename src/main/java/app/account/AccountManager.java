package app.account;

import android.app.Activity;
import android.text.TextUtils;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.activity.PersonalCenter;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.EGUserInfo;

import app.util.DialogUtil;
import app.util.ResourceUtils;
import app.util.SdCardStore;

/**
 * The logged-in user, the auto-login flag, the last login type and the login hook kept by login.
 */
public class AccountManager {
	public static AccountManager instance;
	// Written by the login tasks on worker threads.
	public volatile EGUserInfo userInfo;
	public boolean needBind;
	public boolean accountMissing;
	public boolean autoLogin;
	// 0 EG account, 1 device, 2 Facebook, 4 Google, -1 none.
	public int loginType = -1;
	public LoginCallback loginCallback;

	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public EGUserInfo getUserInfo() {
		return userInfo;
	}

	// A failed device, fast or Facebook login leaves a user with a non-zero code.
	public boolean isLoggedIn() {
		EGUserInfo user = userInfo;
		return user != null && user.code == 0;
	}

	public void clearUser() {
		userInfo = null;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getLoginType() {
		return loginType;
	}

	/**
	 * Keeps cb for notifyLoginDone. With auto-login on, logs in again by the last login type without a
	 * screen; otherwise, or for an EG account with no stored token, opens the login screen.
	 */
	public void login(LoginCallback cb) {
		loginCallback = cb;
		EGSDKImpl sdk = EGSDKImpl.getInstance();
		if (autoLogin) {
			switch (loginType) {
			case 0:
				AccountStore.Account account = AccountStore.getInstance().getFirst();
				if (account != null && !TextUtils.isEmpty(account.token)) {
					DialogUtil.showLoginLoading(sdk.getContext());
					NetworkManager.getInstance().login(account.account, account.token, cb);
					return;
				}
				break;
			case 1:
				DialogUtil.showLoginLoading(sdk.getContext());
				sdk.loginFastDevice();
				return;
			case 2:
				sdk.loginFastFb();
				return;
			case 4:
				sdk.loginFastGoogle();
				return;
			}
		}
		SdkManager.start(AllFragemntCollectionActivity.class, "Login");
	}

	public void notifyLoginDone(int code, EGUserInfo user) {
		if (loginCallback != null) {
			loginCallback.onLoginResult(code, user);
		}
	}

	/**
	 * Drops the user and auto-login; a user who was logged in is reported to the game as logged out (3).
	 */
	public void logout() {
		EGUserInfo user = userInfo;
		boolean loggedIn = isLoggedIn();
		clearUser();
		setAutoLogin(false);
		if (loggedIn) {
			notifyLoginDone(EGSDK.EG_CODE_USER_LOGOUT, user);
		}
	}

	/**
	 * The device id of the last guest login, sent as the old device id.
	 */
	public String getDeviceId(Activity activity) {
		String id = SdCardStore.getString(activity, SdCardStore.guestUidKey);
		return TextUtils.isEmpty(id) ? SdCardStore.getString(activity, SdCardStore.thirdUidKey) : id;
	}

	public void openPersonalCenter() {
		if (!isLoggedIn()) {
			Activity activity = EGSDKImpl.getInstance().getContext();
			DialogUtil.showToast(activity, ResourceUtils.getString(activity, "eg_string_check_no_login"));
			return;
		}
		SdkManager.start(PersonalCenter.class, null);
	}
}
