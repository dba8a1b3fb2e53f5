/*
 * Runs the guest, Facebook and Google logins from the login screens in a Robolectric activity, and
 * answers each sign-in screen through answer(). It checks the login callback codes, the login type
 * kept by AccountManager and whether the activity finishes. Each test starts with no Facebook
 * token and with third-party ids made unique by System.nanoTime(), so accounts from earlier tests
 * are not found again. Guest tests first blank the stored advertising id with noAdId().
 */
package com.cyleren.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.facebook.AccessToken;
import com.facebook.LocalUser;
import com.google.android.gms.auth.api.signin.LocalAccount;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import app.account.AccountManager;
import app.util.SdCardStore;
import app.util.SdkUtils;

public class ThirdLoginTest extends LoginBase {

	@Before
	public void newThirdUsers() {
		AccessToken.setCurrentAccessToken(null);
		LocalUser.id = "fb" + System.nanoTime();
		LocalAccount.id = "gp" + System.nanoTime();
		listen();
	}

	/** A device whose advertising id is unavailable: a guest login asks the backend for a device id. */
	private void noAdId() {
		// Waits for isAdIdDone before clearing, so the empty value is written after that step and
		// not before it.
		await(() -> SdkUtils.isAdIdDone());
		SdCardStore.saveString(main, SdCardStore.advertiseIdKey, "");
	}

	/** Answers the stand-in sign-in screen the activity started, as Android would. */
	private static void answer(Activity act, int requestCode, int result, boolean withData) {
		// Takes the next intent started for a result; its request code must match the expected one
		// before a result is sent back.
		ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		// With withData, the started intent itself comes back as the result data; otherwise the
		// data is null.
		shadowOf(act).receiveResult(started.intent, result, withData ? started.intent : null);
	}

	@Test
	public void guestLoginGetsADeviceIdAndLogsInSilentlyNextTime() {
		noAdId();
		AllFragemntCollectionActivity act = openLogin();
		click(act, "eg_new_login_entry_firstlogin");
		awaitCodes(1);
		assertEquals(Integer.valueOf(0), codes.get(0));
		String id = SdCardStore.getString(main, SdCardStore.advertiseIdKey);
		// The guest login leaves a device id beginning with "egd-" in the slot where the
		// advertising id was blanked.
		assertTrue(id, id.startsWith("egd-"));
		assertTrue(act.isFinishing());
		assertEquals(1, AccountManager.getInstance().getLoginType());
		String uid = user.cp_uid;

		// A second login with the saved guest returns code 0 for the same cp_uid and starts no
		// activity.
		EGSDK.getInstance().login();
		awaitCodes(2);
		assertEquals(Integer.valueOf(0), codes.get(1));
		assertEquals(uid, user.cp_uid);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theBindTipsShowFromTheThirdGuestLogin() {
		noAdId();
		AllFragemntCollectionActivity act = openLogin();
		// Each guest round adds one login code and switchToLogin adds one more, so the awaited
		// counts run 1 and then 3. Four codes exist when the third guest tap shows
		// LoginBandTipsFragment instead of logging in.
		for (int i = 1; i <= 2; i++) {
			click(act, "eg_new_login_entry_firstlogin");
			awaitCodes(2 * i - 1);
			act = switchToLogin();
		}
		click(act, "eg_new_login_entry_firstlogin");
		final AllFragemntCollectionActivity tips = act;
		awaitScreen(tips, LoginBandTipsFragment.class);
		assertEquals(4, codes.size());
		// Choosing the guest login on the tips screen gives the fifth code, which makes the list
		// 0, 3, 0, 3, 0.
		click(act, "eg_new_login_bind_tip_guest_login");
		awaitCodes(5);
		assertEquals(Arrays.asList(0, 3, 0, 3, 0), codes);
		assertTrue(act.isFinishing());
	}

	@Test
	public void facebookLoginEndsInTheBackendAndTheGameCallback() {
		AllFragemntCollectionActivity act = openLogin();
		click(act, "eg_new_login_entry_facebook");
		// The first Facebook attempt is cancelled and only shows the tips toast. The second
		// returns RESULT_OK with no data and ends with code 0, bound type FB and login type 2.
		answer(act, 64206, Activity.RESULT_CANCELED, false);
		awaitToast("eg_new_error_get_fb_login_tips");
		click(act, "eg_new_login_entry_facebook");
		answer(act, 64206, Activity.RESULT_OK, false);
		awaitCodes(1);
		assertEquals(Integer.valueOf(0), codes.get(0));
		assertEquals(Arrays.asList("FB"), user.bound_type_list);
		assertEquals(2, AccountManager.getInstance().getLoginType());
		assertTrue(act.isFinishing());
	}

	@Test
	public void googleLoginEndsInLoginTypeFour() {
		AllFragemntCollectionActivity act = openLogin();
		click(act, "eg_new_login_entry_google");
		// Unlike the Facebook answer, the Google answer carries the started intent back as its
		// data.
		answer(act, 9002, Activity.RESULT_OK, true);
		awaitCodes(1);
		assertEquals(Integer.valueOf(0), codes.get(0));
		assertEquals(Arrays.asList("GP"), user.bound_type_list);
		assertEquals(4, AccountManager.getInstance().getLoginType());
		assertTrue(act.isFinishing());
	}

	@Test
	public void theEntryScreenLeadsToEveryLogin() {
		noAdId();
		AllFragemntCollectionActivity act = openLogin();
		click(act, "eg_new_login_eg_back_btn");
		assertTrue(act.mLastFrag instanceof LoginEntryNewFragment);
		click(act, "eg_new_login_entry_eglogin");
		assertTrue(act.mLastFrag instanceof LoginNewLoginFragment);
		click(act, "eg_new_login_eg_back_btn");
		click(act, "eg_new_login_entry_firstlogin");
		awaitCodes(1);
		assertEquals(1, AccountManager.getInstance().getLoginType());

		// After each switchToLogin, the back button leads to the entry screen again. The code
		// count grows by two per login, one of them from the switch, hence the waits for 3 and
		// then 5.
		act = switchToLogin();
		click(act, "eg_new_login_eg_back_btn");
		click(act, "eg_new_login_entry_facebook");
		answer(act, 64206, Activity.RESULT_OK, false);
		awaitCodes(3);
		assertEquals(2, AccountManager.getInstance().getLoginType());

		act = switchToLogin();
		click(act, "eg_new_login_eg_back_btn");
		click(act, "eg_new_login_entry_google");
		answer(act, 9002, Activity.RESULT_OK, true);
		awaitCodes(5);
		assertEquals(4, AccountManager.getInstance().getLoginType());
		assertEquals(Arrays.asList(0, 3, 0, 3, 0), codes);
	}
}
