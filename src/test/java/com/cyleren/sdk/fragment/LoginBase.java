package com.cyleren.sdk.fragment;

import static org.junit.Assert.assertEquals;

import com.almelor.thi.AppTest;
import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;

import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.NetworkManager;
import app.util.SdkUtils;

/** Login screens reached as a game reaches them, with the game's login callback recorded. */
abstract class LoginBase extends AppTest {
	final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
	volatile EGSDK.UserInfo user;

	void listen() {
		EGSDK.getInstance().setLoginCallback(new EGSDK.LoginCallback() {
			public void onLoginResult(int code, EGSDK.UserInfo u) {
				user = u;
				codes.add(code);
			}
		});
	}

	void awaitCodes(final int n) {
		await(() -> codes.size() >= n);
	}

	/** Waits for the toast of the named string, then clears toasts so the next one is new. */
	static void awaitToast(String name) {
		final String text = string(name);
		await(() -> text.equals(toast()));
		ShadowToast.reset();
	}

	AllFragemntCollectionActivity openLogin() {
		EGSDK.getInstance().login();
		idle();
		return next(main, AllFragemntCollectionActivity.class);
	}

	/** Switches account: the game hears the logout, then the login screen opens. */
	AllFragemntCollectionActivity switchToLogin() {
		EGSDK.getInstance().switchAccount();
		idle();
		return next(main, AllFragemntCollectionActivity.class);
	}

	/** Taps the account login button (resetting its 1 s double-tap guard). */
	static void tapLogin(AllFragemntCollectionActivity act) {
		((LoginNewLoginFragment) act.mLastFrag).lastClick = 0;
		click(act, "eg_new_account_login_eglogin");
	}

	static void loginWith(AllFragemntCollectionActivity act, String name, String pwd) {
		type(act, "eg_new_account_login_username", name);
		type(act, "eg_new_account_login_pwd", pwd);
		tapLogin(act);
	}
}
