/*
 * Tests the account binding screens opened by EGSDK.bindingUser and by the page's doBindAccount
 * command. It covers registering an EG account as a guest's binding, the overview of bound
 * accounts, and Facebook and Google binding through their activity results. It also covers
 * refusing a third-party account already bound elsewhere, the bind tips shown to a returning
 * guest, and e-mail binding. Each bind callback appends to codes and users in pairs. The static
 * Facebook and Google user ids are changed per test and restored after each one.
 */
package com.cyleren.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.almelor.thi.AppTest;
import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.facebook.AccessToken;
import com.facebook.LocalUser;
import com.google.android.gms.auth.api.signin.LocalAccount;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.AccountManager;
import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.PrefsStore;
import app.util.SdCardStore;
import app.util.SdkUtils;

public class BindTest extends AppTest {

	/**
	 * Kept so that restoreThirdUsers can put the static ids and the token back after a test
	 * changes them.
	 */
	final String fbId = LocalUser.id, gpId = LocalAccount.id;
	final AccessToken fbToken = AccessToken.getCurrentAccessToken();
	/**
	 * Copy-on-write lists let a test read or iterate them while a callback appends.
	 */
	final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
	final List<EGSDK.UserInfo> users = new CopyOnWriteArrayList<EGSDK.UserInfo>();

	@After
	public void restoreThirdUsers() {
		LocalUser.id = fbId;
		LocalAccount.id = gpId;
		AccessToken.setCurrentAccessToken(fbToken);
	}

	/**
	 * Type "0" opens the EG-account bind form, "2" the overview of bindings and "email" the e-mail
	 * form, as the tests below use them. idle lets the activity start before next takes it.
	 */
	AllFragemntCollectionActivity bind(String type) {
		EGSDK.getInstance().bindingUser(type, (code, user) -> {
			users.add(user);
			codes.add(code);
		});
		idle();
		return next(main, AllFragemntCollectionActivity.class);
	}

	/**
	 * Casts the found view to TextView, so an id naming another kind of view throws
	 * ClassCastException.
	 */
	static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	static boolean shown(Activity a, String id) {
		return view(a, id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Reads kv as key/value pairs, so post(url, "username", "a", "password", "x") sends
	 * {username=a, password=x}. An odd count throws on the last key. Any answer not starting with
	 * code "0" fails the test right here.
	 */
	static void post(String url, String... kv) {
		Map<String, String> form = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			form.put(kv[i], kv[i + 1]);
		}
		assertTrue(HttpClient.post(url, form).startsWith("{\"code\":\"0\""));
	}

	@Test
	public void guestRegistersAnEgAccountAsItsBinding() {
		guestLogin();
		AllFragemntCollectionActivity bind = bind("0");
		String name = uniqueName();
		type(bind, "eg_new_pay_reg_banding_account_et", name);
		type(bind, "eg_new_pay_reg_banding_input_pwd_et", "secret1");
		click(bind, "eg_new_pay_reg_or_banding_btn");
		await(() -> !codes.isEmpty());
		assertEquals(Arrays.asList(0), codes);
		// The new binding is the only entry in bound_type_list: "EG".
		assertEquals(Arrays.asList("EG"), users.get(0).bound_type_list);
		assertTrue(users.get(0).is_account_bound);
		assertTrue(ShadowToast.showedToast(string("eg_new_pay_banding_header")));
		assertTrue(bind.isFinishing());
		// the overview now shows the EG account, loaded from the backend, without its bind button
		AllFragemntCollectionActivity all = bind("2");
		// The overview loads from the backend, so the test waits until the label shows the new
		// name.
		await(() -> ("EG account: " + name).equals(text(all, "eg_new_bind_all_eg_tv")));
		// Opening the overview also reports a code, the second in the list.
		assertEquals(2, codes.size());
		assertFalse(shown(all, "eg_new_bind_all_eg_bind_btn"));
		assertTrue(shown(all, "eg_new_bind_all_fb_bind_btn"));
	}

	@Test
	public void egBindScreenChecksAndCloses() {
		EGSDK.getInstance().bindingUser("0", (code, user) -> codes.add(code));
		assertEquals(string("eg_string_check_no_login"), toast());
		guestLogin();
		AllFragemntCollectionActivity bind = bind("2");
		// The overview starts with nothing bound.
		assertEquals("EG account: not bound", text(bind, "eg_new_bind_all_eg_tv"));
		assertEquals("Google: not bound", text(bind, "eg_new_bind_all_gp_tv"));
		click(bind, "eg_new_bind_all_eg_bind_btn");
		assertTrue(bind.mLastFrag instanceof LoginBandingEGAccountFragment);
		type(bind, "eg_new_pay_reg_banding_account_et", "ab1");
		type(bind, "eg_new_pay_reg_banding_input_pwd_et", "secret1");
		// A three-character name is refused as too short, with no request made.
		click(bind, "eg_new_pay_reg_or_banding_btn");
		assertEquals(string("eg_string_user_hint_name_short"), toast());
		String taken = uniqueName();
		// Registers the name on the backend first, so the bind attempt meets an existing account.
		post(ApiUrls.registUrl, "username", taken, "password", "x");
		type(bind, "eg_new_pay_reg_banding_account_et", taken);
		click(bind, "eg_new_pay_reg_banding_select_ib");
		click(bind, "eg_new_pay_reg_banding_select_ib");
		// After two taps on the select button, submitting shows the not-checked hint; one more tap
		// lets the request through.
		click(bind, "eg_new_pay_reg_or_banding_btn");
		assertEquals(string("eg_string_user_reg_not_checked_hint"), toast());
		click(bind, "eg_new_pay_reg_banding_select_ib");
		click(bind, "eg_new_pay_reg_or_banding_btn");
		await(() -> string("eg_new_string_user_exist_error").equals(toast()));
		click(bind, "eg_new_bind_eg_close_btn");
		// Closing the EG form opened from the overview goes back to the overview, and back then
		// closes the screen.
		assertTrue(bind.mLastFrag instanceof LoginBandAllFragment);
		click(bind, "eg_new_login_bind_all_back_btn");
		assertTrue(bind.isFinishing());
		// Screens opened through the overview and closed report no code.
		assertEquals(Collections.emptyList(), codes);
		// opened for the EG account directly, closing reports 1
		bind = bind("0");
		click(bind, "eg_new_bind_eg_close_btn");
		// Closing the form opened directly reports 1 with a null user.
		assertEquals(Arrays.asList(1), codes);
		assertNull(users.get(0));
		assertTrue(bind.isFinishing());
	}

	@Test
	public void guestBindsFacebookAndLogsInWithIt() {
		guestLogin();
		AllFragemntCollectionActivity bind = bind("2");
		// With no current token, the Facebook bind button starts an activity for result with code
		// 64206.
		AccessToken.setCurrentAccessToken(null);
		// A fresh Facebook id per run, so the backend has not seen it before.
		LocalUser.id = "fb" + System.nanoTime();
		click(bind, "eg_new_bind_all_fb_bind_btn");
		assertEquals(64206, shadowOf(bind).getNextStartedActivityForResult().requestCode);
		// Delivers the Facebook result to the activity as the system would after that activity
		// returns.
		bind.onActivityResult(64206, Activity.RESULT_OK, null);
		// guestLogin already caused one onLoginSuccess, so binding Facebook also logs in again,
		// making two.
		await(() -> !codes.isEmpty() && page("onLoginSuccess").size() == 2);
		assertEquals(Arrays.asList(0), codes);
		assertEquals(Arrays.asList("FB"), users.get(0).bound_type_list);
		assertTrue(bind.isFinishing());
		// After a Facebook bind the login type is 2; after a Google bind below it is 4, and after
		// a guest login 1.
		assertEquals(2, AccountManager.getInstance().getLoginType());
	}

	@Test
	public void guestBindsGoogle() {
		guestLogin();
		AllFragemntCollectionActivity bind = bind("2");
		LocalAccount.id = "gp" + System.nanoTime();
		click(bind, "eg_new_bind_all_gp_bind_btn");
		ShadowActivity.IntentForResult signIn = shadowOf(bind).getNextStartedActivityForResult();
		assertEquals(9002, signIn.requestCode);
		// The Google sign-in intent from request 9002 is passed back unchanged with RESULT_OK.
		bind.onActivityResult(9002, Activity.RESULT_OK, signIn.intent);
		await(() -> !codes.isEmpty());
		assertEquals(Arrays.asList(0), codes);
		assertTrue(users.get(0).bound_type_list.contains("GP"));
		assertTrue(bind.isFinishing());
		assertEquals(4, AccountManager.getInstance().getLoginType());
		// the overview shows Google bound, with its remove button
		AllFragemntCollectionActivity all = bind("2");
		await(() -> "Google: bound".equals(text(all, "eg_new_bind_all_gp_tv")));
		assertFalse(shown(all, "eg_new_bind_all_gp_bind_btn"));
		assertTrue(shown(all, "eg_new_bind_all_gp_remove_bind_btn"));
		assertFalse(shown(all, "eg_new_bind_all_fb_remove_bind_btn"));
	}

	@Test
	public void thirdAccountBoundElsewhereIsRefused() {
		LocalUser.id = "fb" + System.nanoTime();
		// Logging this Facebook id in through the backend first ties it to another account.
		post(ApiUrls.fbLoginUrl, "third_id", LocalUser.businessToken());
		guestLogin();
		AllFragemntCollectionActivity bind = bind("2");
		AccessToken.setCurrentAccessToken(null);
		click(bind, "eg_new_bind_all_fb_bind_btn");
		bind.onActivityResult(64206, Activity.RESULT_OK, null);
		await(() -> string("eg_new_string_third_already_binded").equals(toast()));
		assertFalse(bind.isFinishing());
		// The refusal leaves the screen open, the label unchanged and no code reported.
		assertEquals("Facebook: not bound", text(bind, "eg_new_bind_all_fb_tv"));
		assertEquals(Collections.emptyList(), codes);
	}

	@Test
	public void bindTipsLetTheGuestPlayOnOrBind() {
		// Waits for the saved advertising id, then replaces the SD-card copy with a fresh value.
		await(() -> !SdkUtils.getSavedAdId(main).isEmpty());
		SdCardStore.saveString(main, SdCardStore.advertiseIdKey, "dev" + System.nanoTime());
		// With a guest login count of 2, the first-login entry shows the bind tips instead of
		// logging in at once.
		PrefsStore.saveGuestLoginCount(main, 2);
		EGSDK.getInstance().login();
		idle();
		AllFragemntCollectionActivity login = next(main, AllFragemntCollectionActivity.class);
		click(login, "eg_new_login_entry_firstlogin");
		await(() -> view(login, "eg_new_login_bind_tip_relate_btn") != null);
		click(login, "eg_new_login_bind_tip_relate_btn");
		assertTrue(login.mLastFrag instanceof LoginBandAllFragment);
		assertEquals("Facebook: not bound", text(login, "eg_new_bind_all_fb_tv"));
		click(login, "eg_new_login_bind_all_back_btn");
		assertTrue(login.mLastFrag instanceof LoginBandTipsFragment);
		// No login is reported while the tips are shown.
		assertTrue(page("onLoginSuccess").isEmpty());
		click(login, "eg_new_login_bind_tip_guest_login");
		await(() -> !page("onLoginSuccess").isEmpty());
		assertTrue(login.isFinishing());
		assertEquals(1, AccountManager.getInstance().getLoginType());
	}

	@Test
	public void guestBindsAnEmailFromThePage() throws Exception {
		guestLogin();
		main.callNative("{\"cmd\":\"doBindAccount\",\"type\":\"email\"}");
		idle();
		AllFragemntCollectionActivity screen = next(main, AllFragemntCollectionActivity.class);
		type(screen, "eg_new_account_bind_et_email_add", "someone@mail");
		click(screen, "eg_new_account_bind_email_btn");
		// The toast is read without waiting, so this address is refused before any request.
		assertEquals(string("eg_new_string_email_chgpwd_tip2"), toast());
		type(screen, "eg_new_account_bind_et_email_add", uniqueName() + "@example.org");
		click(screen, "eg_new_account_bind_email_btn");
		await(() -> !page("onBindAccount").isEmpty());
		// The page hears isBindEmail "1".
		assertEquals("1", page("onBindAccount").get(0).getString("isBindEmail"));
		assertEquals(string("eg_new_account_binding_email_success"), toast());
		assertTrue(screen.isFinishing());
		// the backend keeps it: a second e-mail for the same account is refused
		screen = bind("email");
		type(screen, "eg_new_account_bind_et_email_add", uniqueName() + "@example.org");
		click(screen, "eg_new_account_bind_email_btn");
		await(() -> string("eg_new_user_acc_already_banded_email_tips").equals(toast()));
		assertFalse(screen.isFinishing());
	}
}
