/*
 * Drives the register screen reached from the login screen's header button by typing into its
 * fields and tapping its buttons. It then checks the toast, the login callback codes, the stored
 * account and whether the activity finishes. Both tests call listen() before opening the screen,
 * and the checks test creates its taken account before that.
 */
package com.cyleren.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;

import org.junit.Test;

import java.util.Arrays;

import app.account.AccountStore;
import app.account.AccountManager;

public class RegisterTest extends LoginBase {

	/**
	 * Opens the login screen and taps the header's right button, failing at once unless the
	 * fragment shown is LoginRegNewFragment.
	 */
	private AllFragemntCollectionActivity openRegister() {
		AllFragemntCollectionActivity act = openLogin();
		click(act, "eg_new_fragment_header_right_btn");
		assertTrue(act.mLastFrag instanceof LoginRegNewFragment);
		return act;
	}

	/**
	 * Types the name and then the password before the register tap, so each case in the checks
	 * test runs as one complete attempt.
	 */
	private static void register(AllFragemntCollectionActivity act, String name, String pwd) {
		type(act, "eg_reg_et_input_username", name);
		type(act, "eg_reg_et_input_pwd", pwd);
		click(act, "eg_reg_btn_register");
	}

	@Test
	public void registerFromTheLoginTabLogsTheNewAccountIn() {
		listen();
		AllFragemntCollectionActivity act = openRegister();
		String name = uniqueName();
		register(act, name, "newpass1");
		// A successful registration ends in exactly one callback code, 0, and logs the new account
		// in. Its bound types become only "EG", the login type is 0 with auto-login on, and the
		// name is the first stored account.
		awaitCodes(1);
		assertEquals(Integer.valueOf(0), codes.get(0));
		assertTrue(user.is_account_bound);
		assertEquals(Arrays.asList("EG"), user.bound_type_list);
		assertTrue(act.isFinishing());
		assertEquals(name, AccountStore.getInstance().getFirst().account);
		assertEquals(0, AccountManager.getInstance().getLoginType());
		assertTrue(AccountManager.getInstance().isAutoLogin());
	}

	@Test
	public void registerChecksItsInputTheTermsAndTakenNames() {
		String taken = newAccount("secret7");
		listen();
		AllFragemntCollectionActivity act = openRegister();
		// Each row holds a name, a password and the string key of the expected toast. By these
		// rows, "playr" (5 characters) is too short a name, the 19-character name is too long,
		// "12345" is too short a password, the 19-digit one is too long, and "player_1" gets the
		// name-confirm hint.
		String[][] cases = { { "", "", "eg_string_user_hint_name_empty" }, { "player1", "", "eg_string_user_hint_pwd_empty" },
				{ "playr", "secret7", "eg_string_user_hint_name_short" },
				{ "a234567890123456789", "secret7", "eg_string_user_hint_name_long" },
				{ "player1", "12345", "eg_string_user_hint_pwd_short" },
				{ "player1", "1234567890123456789", "eg_string_user_hint_pwd_long" },
				{ "player_1", "secret7", "eg_string_user_hint_name_confirm" } };
		for (String[] c : cases) {
			register(act, c[0], c[1]);
			assertEquals(c[0] + "/" + c[1], string(c[2]), toast());
		}
		// After two taps on the terms image, registration is refused with the not-checked hint; a
		// third tap lets the next attempt through to the name check.
		click(act, "eg_reg_btn_service_image");
		click(act, "eg_reg_btn_service_image");
		register(act, uniqueName(), "secret7");
		assertEquals(string("eg_string_user_reg_not_checked_hint"), toast());
		click(act, "eg_reg_btn_service_image");
		register(act, taken, "secret7");
		// A taken name only shows the exists toast: the screen stays open and no callback code
		// arrives.
		awaitToast("eg_new_string_user_exist_error");
		assertFalse(act.isFinishing());
		assertTrue(codes.isEmpty());
	}
}
