/*
 * Tests the account login screen reached through the bridge or through EGSDK.login. Success is
 * reported to the page, or to the game callback recorded by LoginBase. It covers auto-login of the
 * remembered account, switching and logging out, removing a remembered account, input checks,
 * server errors, and password recovery by e-mail. The mailed password is read back from the test
 * backend's outbox.
 */
package com.cyleren.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;

import org.junit.Test;

import app.account.AccountStore;
import app.account.AccountManager;
import app.account.NetworkManager;
import app.util.ResourceUtils;
import app.util.SdkUtils;
import backend.Backend;

public class LoginTest extends LoginBase {

	@Test
	public void accountLoginFromTheBridgeReachesThePageAndAutoLoginsNextTime() {
		String name = newAccount("secret1");
		main.callNative("{\"cmd\":\"login\"}");
		idle();
		AllFragemntCollectionActivity act = next(main, AllFragemntCollectionActivity.class);
		// The bridge's login command opens LoginNewLoginFragment.
		assertTrue(act.mLastFrag instanceof LoginNewLoginFragment);
		loginWith(act, name, "secret1");
		await(() -> page("onLoginSuccess").size() == 1);
		// An account login reports isBindAccount "1" to the page.
		assertEquals("1", page("onLoginSuccess").get(0).optString("isBindAccount"));
		assertTrue(act.isFinishing());
		// The account becomes the first remembered account.
		assertEquals(name, AccountStore.getInstance().getFirst().account);
		ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		// Once login succeeds, the second child of the activity's root view is GONE.
		assertEquals(View.GONE, root.getChildAt(1).getVisibility());

		EGSDK.getInstance().login();
		await(() -> page("onLoginSuccess").size() == 2);
		// The second login succeeds from the remembered account without opening any screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void switchAccountTellsTheGameThenTheRememberedAccountLogsInWithItsToken() {
		String name = newAccount("secret2");
		listen();
		loginWith(openLogin(), name, "secret2");
		awaitCodes(1);
		String uid = user.cp_uid;

		AllFragemntCollectionActivity act = switchToLogin();
		// Switching first tells the game EG_CODE_USER_LOGOUT, which is the second code.
		assertEquals(Integer.valueOf(EGSDK.EG_CODE_USER_LOGOUT), codes.get(1));
		assertEquals(name, ((TextView) view(act, "eg_new_account_login_username")).getText().toString());
		// The password field shows eight stars rather than the stored password, and tapping login
		// logs in with the account's saved token.
		assertEquals("********", ((TextView) view(act, "eg_new_account_login_pwd")).getText().toString());
		tapLogin(act);
		awaitCodes(3);
		assertEquals(Integer.valueOf(EGSDK.EG_CODE_SUCCESS), codes.get(2));
		// The token login returns the same cp_uid as the password login.
		assertEquals(uid, user.cp_uid);
	}

	@Test
	public void aForgottenAccountStaysForgottenAfterARestart() {
		String name = newAccount("secret7");
		listen();
		loginWith(openLogin(), name, "secret7");
		awaitCodes(1);
		AllFragemntCollectionActivity act = switchToLogin();
		click(act, "eg_new_egaccount_list_image_btn");
		// The account list popup's content is a ListView; row 0 is the account just logged in.
		ListView list = (ListView) ((LoginNewLoginFragment) act.mLastFrag).popupWindow.getContentView();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(name, ((TextView) row.findViewById(ResourceUtils.getViewId(act, "eg_new_login_list_account_tv"))).getText());
		// performClick returns true only when a click listener ran, here the one that removes the
		// account.
		assertTrue(row.findViewById(ResourceUtils.getViewId(act, "eg_new_login_list_close_ib")).performClick());
		// Clearing the singleton makes getInstance load the accounts again, as after a restart.
		AccountStore.instance = null;
		for (AccountStore.Account a : AccountStore.getInstance().accounts) {
			assertNotEquals(name, a.account);
		}
	}

	@Test
	public void wrongPasswordAndUnknownAccountShowTheServerError() {
		String name = newAccount("secret3");
		listen();
		AllFragemntCollectionActivity act = openLogin();
		loginWith(act, name, "wrong3");
		awaitToast("eg_new_string_password_error");
		// A wrong password clears the password field.
		assertEquals("", ((TextView) view(act, "eg_new_account_login_pwd")).getText().toString());
		loginWith(act, uniqueName(), "secret3");
		awaitToast("eg_new_string_user_unexist_error");
		assertFalse(act.isFinishing());
		assertTrue(codes.isEmpty());
		// Neither error reaches the callback or leaves anyone logged in.
		assertFalse(AccountManager.getInstance().isLoggedIn());
	}

	@Test
	public void loginInputChecksShowTheirMessages() {
		AllFragemntCollectionActivity act = openLogin();
		// Each row holds name, password and the expected string. For example, "a" is too short, a
		// 31-character name is too long, and "ab" and a 31-character password both fail the
		// password check.
		String[][] cases = { { "", "secret", "eg_string_user_hint_name_empty" }, { "a", "secret", "eg_string_user_hint_name_short" },
				{ "a234567890123456789012345678901", "secret", "eg_string_user_hint_name_long" },
				{ "player", "", "eg_string_user_hint_pwd_empty" }, { "player", "ab", "eg_new_pay_input_pwd_check_tip" },
				{ "player", "a234567890123456789012345678901", "eg_new_pay_input_pwd_check_tip" } };
		for (String[] c : cases) {
			loginWith(act, c[0], c[1]);
			// The toast is read without waiting, so each check runs before any request.
			assertEquals(c[0] + "/" + c[1], string(c[2]), toast());
		}
		assertNull(shadowOf(act).getNextStartedActivity());
		assertFalse(act.isFinishing());
		// eight stars typed after the name are the password itself, not the remembered account
		String stars = newAccount("********");
		listen();
		loginWith(act, stars, "********");
		awaitCodes(1);
		assertEquals(stars, AccountStore.getInstance().getFirst().account);
	}

	@Test
	public void logoutNeedsALoginAndTurnsAutoLoginOff() {
		EGSDK.getInstance().egLogout();
		idle();
		// Logging out with no one logged in only shows the no-login toast.
		assertEquals(string("eg_string_check_no_login"), toast());

		String name = newAccount("secret4");
		listen();
		loginWith(openLogin(), name, "secret4");
		awaitCodes(1);
		EGSDK.getInstance().egLogout();
		assertFalse(AccountManager.getInstance().isLoggedIn());
		openLogin();
		// After a logout the login screen opens without auto-login, so codes still holds just the
		// first result.
		assertEquals(1, codes.size());
	}

	/** Logs in through the SDK's request and binds mail to the account through the bind endpoint. */
	private static void bindEmail(String name, String pwd, String mail) {
		// Slot 0 gets the login code and slot 1 the bind code; -1 means no answer yet.
		final int[] res = { -1, -1 };
		// The password is sent as its MD5 hex.
		NetworkManager.getInstance().login(name, SdkUtils.md5Hex(pwd), (code, u) -> res[0] = code);
		await(() -> res[0] == 0);
		NetworkManager.getInstance().bindEmail(mail, (code, r) -> res[1] = code);
		await(() -> res[1] != -1);
		assertEquals(0, res[1]);
	}

	private static void findPwd(AllFragemntCollectionActivity act, String name, String mail) {
		type(act, "eg_new_email_change_pwd_et_account", name);
		type(act, "eg_new_email_change_pwd_et_email_add", mail);
		click(act, "eg_new_email_findpwd_btn");
	}

	@Test
	public void passwordRecoveryMailsANewPasswordThatLogsIn() {
		String name = newAccount("secret5"), mail = name + "@mail.test";
		bindEmail(name, "secret5", mail);
		listen();
		AllFragemntCollectionActivity act = openLogin();
		click(act, "eg_new_account_login_forgetpwd");
		assertTrue(act.mLastFrag instanceof LoginFindPwdByEmailFragment);
		findPwd(act, name, mail);
		awaitToast("eg_new_string_find_pwd_success");
		assertTrue(act.mLastFrag instanceof LoginNewLoginFragment);
		idle();
		// The greedy pattern drops everything up to the last " is ", so "your new password is
		// abc123" leaves "abc123".
		loginWith(act, name, Backend.outbox.get(mail).replaceAll(".* is ", ""));
		awaitCodes(1);
		assertEquals(Integer.valueOf(EGSDK.EG_CODE_SUCCESS), codes.get(0));
	}

	@Test
	public void passwordRecoveryChecksItsInputAndTheServerAnswer() {
		// Both accounts use the same password, but only the bound one gets an e-mail.
		String bound = newAccount("secret6"), unbound = newAccount("secret6");
		bindEmail(bound, "secret6", bound + "@mail.test");
		AllFragemntCollectionActivity act = openLogin();
		click(act, "eg_new_account_login_forgetpwd");
		// Each row holds account, e-mail and expected string. For example, "ab" and a 31-character
		// account both show the account tip, and an empty e-mail or one without "@" shows tip2.
		String[][] cases = { { "", "a@mail.test", "eg_new_string_phone_chgpwd_account" },
				{ "ab", "a@mail.test", "eg_new_string_phone_chgpwd_account_tip" },
				{ "a234567890123456789012345678901", "a@mail.test", "eg_new_string_phone_chgpwd_account_tip" },
				{ bound, "", "eg_new_string_email_chgpwd_tip2" }, { bound, "a.mail.test", "eg_new_string_email_chgpwd_tip2" } };
		for (String[] c : cases) {
			findPwd(act, c[0], c[1]);
			assertEquals(c[0] + "/" + c[1], string(c[2]), toast());
		}
		findPwd(act, uniqueName(), "a@mail.test");
		awaitToast("eg_new_string_user_unexist_error");
		findPwd(act, unbound, "a@mail.test");
		awaitToast("eg_new_string_not_binding_email_error");
		findPwd(act, bound, "other@mail.test");
		awaitToast("eg_new_string_email_error");
		// A wrong e-mail for a bound account sends no mail.
		assertFalse(Backend.outbox.containsKey(bound + "@mail.test"));
		click(act, "eg_new_change_pwd_email_back_btn");
		// Back returns to the login fragment.
		assertTrue(act.mLastFrag instanceof LoginNewLoginFragment);
	}
}
