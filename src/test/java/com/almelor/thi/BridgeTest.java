/*
 * Drives MainActivity.callNative with the JSON commands the page would send, then checks what
 * follows: activities started, page messages, toasts and log lines. Each test starts on a fresh
 * program from AppTest and uses its logIn, page and next helpers. Commands sent before logIn
 * therefore see a player who is not logged in.
 */
package com.almelor.thi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.pay.gp.PayGooglePayActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import app.account.AccountManager;

public class BridgeTest extends AppTest {

	/**
	 * Replacing "doPay" with "doThirdPay" changes only the cmd, since that text appears nowhere
	 * else in this JSON.
	 */
	private static final String PAY = "{\"cmd\":\"doPay\",\"goods_id\":\"gem100\",\"goods_name\":\"100 Gems\",\"role_id\":\"r1\","
			+ "\"role_level\":\"3\",\"server_id\":\"s1\",\"ext\":\"x\",\"notify_cp_url\":\"\",\"role_vip\":\"0\"}";

	@Test
	public void loginCommandOpensTheLoginScreenAndReportsThePlayer() throws Exception {
		// The cover is child 1 of the root FrameLayout, which is child 0 of the content view,
		// matching the order MainActivity adds them.
		View cover = ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals(View.VISIBLE, cover.getVisibility());
		logIn();
		JSONObject msg = page("onLoginSuccess").get(0);
		assertEquals(AccountManager.getInstance().getUserInfo().uid, msg.getString("plat_uid"));
		assertTrue(msg.getString("plat_uid").startsWith("E"));
		// A player logged in with a name and password reports isBindAccount "1" and isBindEmail
		// "0".
		assertEquals("1", msg.getString("isBindAccount"));
		assertEquals("0", msg.getString("isBindEmail"));
		assertEquals(View.GONE, cover.getVisibility());
	}

	@Test
	public void logoutCommandTellsThePageThenOpensTheLoginScreen() {
		// Logout with nobody logged in still opens the login screen but sends no onLoginOut
		// message.
		main.callNative("{\"cmd\":\"logout\"}");
		idle();
		next(main, AllFragemntCollectionActivity.class);
		assertTrue(page("onLoginOut").isEmpty());
		logIn();
		main.callNative("{\"cmd\":\"logout\"}");
		idle();
		// After a real login, exactly one onLoginOut is sent, and the reopened screen carries
		// Action "Login".
		assertEquals(1, page("onLoginOut").size());
		assertFalse(AccountManager.getInstance().isLoggedIn());
		assertEquals("Login", next(main, AllFragemntCollectionActivity.class).getIntent().getStringExtra("Action"));
	}

	@Test
	public void payCommandsOpenTheirPayScreensOnlyForALoggedInPlayer() {
		// Both pay commands are ignored before login, and no activity starts.
		main.callNative(PAY);
		main.callNative(PAY.replace("doPay", "doThirdPay"));
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		logIn();
		main.callNative(PAY);
		idle();
		// doPay starts PayGooglePayActivity directly once the looper has run.
		assertEquals(PayGooglePayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.callNative(PAY.replace("doPay", "doThirdPay"));
		// doThirdPay opens its chooser only after background work, so the test waits for it
		// instead of a single idle.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(AllFragemntCollectionActivity.class.getName(), chooser.getComponent().getClassName());
		assertEquals("GooglePay", chooser.getStringExtra("Action"));
	}

	@Test
	public void bindCommandOpensTheBindScreenWhichReportsThePlayer() throws Exception {
		main.callNative("{\"cmd\":\"doBindAccount\",\"type\":\"2\"}");
		idle();
		// Binding without a player shows the no-login toast and starts nothing.
		assertEquals(string("eg_string_check_no_login"), toast());
		assertNull(shadowOf(main).getNextStartedActivity());
		logIn();
		String uid = page("onLoginSuccess").get(0).getString("plat_uid");
		main.callNative("{\"cmd\":\"doBindAccount\",\"type\":\"2\"}");
		idle();
		assertEquals("BindAll", next(main, AllFragemntCollectionActivity.class).getIntent().getStringExtra("Action"));
		// The bind screen reports the player on its own, with the same uid that logged in.
		await(() -> !page("onBindAccount").isEmpty());
		JSONObject msg = page("onBindAccount").get(0);
		assertEquals(uid, msg.getString("plat_uid"));
		assertEquals("1", msg.getString("isBindAccount"));
	}

	@Test
	public void feedCommandSharesTheLinkThroughFacebook() {
		// With no current Facebook token, doFeed first starts the Facebook login, and the share
		// dialog follows only after its OK result.
		AccessToken.setCurrentAccessToken(null);
		main.callNative("{\"cmd\":\"doFeed\",\"url\":\"https://example.org/news\"}");
		idle();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		idle();
		ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ShareDialog.ACTION_SHARE, share.intent.getAction());
		shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK, null);
		idle();
		// After the share result, nothing more is started.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void analyticsAndUnknownCommandsReturnWithoutError() {
		assertEquals("", main.callNative("{\"cmd\":\"onCustomEvent\",\"event\":\"level_done\",\"market\":\"FB\"}"));
		assertEquals("", main.callNative("{\"cmd\":\"onCustomEvent\",\"event\":\"buy\",\"market\":\"Adjust\"}"));
		assertEquals("", main.callNative("{\"cmd\":\"onCustomEvent\",\"event\":\"x\",\"market\":\"TD\"}"));
		assertEquals("", main.callNative("{\"cmd\":\"onCustomEvent\",\"event\":\"x\",\"market\":\"AF\"}"));
		// onRoleLvlUp and setResponse return null, where the other known commands return the empty
		// string; an unknown command also returns "".
		assertNull(main.callNative("{\"cmd\":\"onRoleLvlUp\",\"level\":7}"));
		assertEquals("", main.callNative("{\"cmd\":\"onTutorial\"}"));
		assertEquals("", main.callNative("{\"cmd\":\"onRechargeSuccess\",\"cost\":4.99,\"currency\":\"USD\",\"goods_name\":\"g\"}"));
		assertEquals("", main.callNative("{\"cmd\":\"onEnterGame\",\"roleId\":\"r1\",\"roleLvl\":3}"));
		assertEquals("", main.callNative("{\"cmd\":\"onCreateRole\"}"));
		assertEquals("", main.callNative("{\"cmd\":\"exit\"}"));
		assertNull(main.callNative("{\"cmd\":\"setResponse\",\"chargeex\":\"105\"}"));
		assertEquals("", main.callNative("{\"cmd\":\"doOpenCenter\"}"));
		assertEquals("", main.callNative("{\"cmd\":\"noSuchCommand\"}"));
		idle();
		String log = ShadowLog.getLogsForTag("cocos2d-x").toString();
		// Each entry is a text the matching command writes under the "cocos2d-x" log tag,
		// including the message for the unknown command.
		for (String line : new String[] { "fb logger eventStrlevel_done", "Trigger Adjust:buy", "fb logger level7",
				"fb logger tutorial", "money:4.99 currency:USD", "showAdfalse", "noSuchCommand func not found in native" }) {
			assertTrue(line, log.contains(line));
		}
	}
}
