package com.almelor.thi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.mgr.EgAdMgr;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.account.BindManager;
import app.account.AccountManager;
import app.account.NetworkManager;
import app.account.PayManager;
import app.account.SdkManager;
import app.util.ResourceUtils;
import app.util.SdCardStore;
import app.util.SdkUtils;
import backend.Backend;

/** Starts the program as its host does: the backend replacement, the billing stand-in, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final String PASSWORD = "secret0";

	protected ActivityController<MainActivity> controller;
	protected MainActivity main;

	@BeforeClass
	public static void startBackend() {
		Backend.ensureStarted();
	}

	@Before
	public void startProgram() {
		AccountManager.instance = null;
		SdkManager.instance = null;
		PayManager.instance = null;
		BindManager.instance = null;
		EgAdMgr.mInstance = null;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), new StandInBillingService(app));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The ad config is the SDK's last start-up answer; waiting for it keeps it out of the next test.
		await(() -> !page("onResult").isEmpty());
	}

	@After
	public void stopProgram() {
		controller.pause().stop().destroy();
	}

	/** Runs the main looper until cond holds, while the SDK's worker threads talk to the backend. */
	protected static void await(Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!cond.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The JSON messages sent to the page through jsBridge.callJs. */
	protected static List<String> pageMessages() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2d-x")) {
			if (item.msg.startsWith("{")) {
				out.add(item.msg);
			}
		}
		return out;
	}


	/** Starts the activity that from last started, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity activity, String id) {
		return (V) activity.findViewById(ResourceUtils.getViewId(activity, id));
	}

	protected static void type(Activity activity, String id, String text) {
		TextView field = view(activity, id);
		field.setText(text);
	}

	protected static void click(Activity activity, String id) {
		assertTrue(id, view(activity, id).performClick());
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String string(String name) {
		return ResourceUtils.getString(RuntimeEnvironment.getApplication(), name);
	}

	/** Logs a new guest in on the login screen, on a device id of its own so no other test's guest changes. */
	protected void guestLogin() {
		await(() -> !SdkUtils.getSavedAdId(main).isEmpty());
		SdCardStore.saveString(main, SdCardStore.advertiseIdKey, "dev" + System.nanoTime());
		EGSDK.getInstance().login();
		idle();
		click(next(main, AllFragemntCollectionActivity.class), "eg_new_login_entry_firstlogin");
		await(() -> !page("onLoginSuccess").isEmpty());
	}

	/** The page messages with the given cmd, oldest first. */
	protected static List<JSONObject> page(String cmd) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		try {
			for (String msg : pageMessages()) {
				JSONObject json = new JSONObject(msg);
				if (cmd.equals(json.optString("cmd"))) {
					out.add(json);
				}
			}
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
		return out;
	}

	protected static String uniqueName() {
		return "user" + System.nanoTime() % 1000000;
	}

	/** An EG account made through the SDK's register request. */
	protected static String newAccount(String pwd) {
		String name = uniqueName();
		final int[] res = { -1 };
		NetworkManager.getInstance().requestRegister(name, SdkUtils.md5Hex(pwd), (code, r) -> res[0] = code);
		await(() -> res[0] != -1);
		assertEquals(0, res[0]);
		return name;
	}

	/** Makes a new account with PASSWORD and logs it in by the page's "login" command and the login screen. */
	protected void logIn() {
		String name = newAccount(PASSWORD);
		main.callNative("{\"cmd\":\"login\"}");
		idle();
		Activity screen = next(main, AllFragemntCollectionActivity.class);
		type(screen, "eg_new_account_login_username", name);
		type(screen, "eg_new_account_login_pwd", PASSWORD);
		click(screen, "eg_new_account_login_eglogin");
		await(() -> !page("onLoginSuccess").isEmpty());
	}

	/** Waits until the SDK's dialog shows a screen of this class, its view made. */
	protected static void awaitScreen(AllFragemntCollectionActivity dialog, Class<?> screen) {
		await(() -> screen.isInstance(dialog.mLastFrag) && dialog.mLastFrag.getView() != null);
	}
}
