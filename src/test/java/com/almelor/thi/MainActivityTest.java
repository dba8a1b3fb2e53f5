/*
 * Checks MainActivity's start against the backend: the first-launch flag, the SDK init results
 * kept in preferences and the WebView's JavaScript bridge. It then checks that a relaunch keeps
 * the flag and does not repeat the install event. Both tests count log messages to see which
 * requests and analytics events ran.
 */
package com.almelor.thi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import app.util.ApiUrls;
import app.util.PrefsStore;
import com.cyleren.sdk.api.EGSDKImpl;

public class MainActivityTest extends AppTest {

	@Test
	public void startRunsTheSdkInitAgainstTheBackend() {
		assertEquals("1", main.getStorge("first_app", ""));
		// Init finishes asynchronously, so the test waits until both the Google key and the
		// backend's ad_times value of "3" have been saved.
		await(() -> PrefsStore.getGoogleKey(main) != null && "3".equals(PrefsStore.getConfig(main, "ad_times")));
		assertEquals(main, EGSDKImpl.getInstance().getContext());
		// The WebView is reached by position: it is the first child of the first child of the
		// content view, so reordering that layout breaks this cast.
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(main, Shadows.shadowOf(web).getJavascriptInterface("nativeBridge"));
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void secondLaunchKeepsTheFlagAndSendsNoInstall() {
		String install = "syncCfg " + ApiUrls.eventInsertUrl;
		await(() -> logs(install) == 1 && logs("syncGetKey") == 1);
		// Tearing down and rebuilding MainActivity in the same process is a second launch whose
		// stored preferences survive.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// A second key sync and a second onResult page message show that the second start's init
		// has finished before anything is counted.
		await(() -> logs("syncGetKey") == 2 && page("onResult").size() == 2);
		assertEquals("1", main.getStorge("first_app", ""));
		// The install event and "App Installs" are logged once in total, while "Firstopen" is
		// logged once per launch.
		assertEquals(1, logs(install));
		assertEquals(1, logs("fb logger eventStrApp Installs"));
		assertEquals(2, logs("fb logger eventStrFirstopen"));
	}

	/**
	 * Matches by substring across all tags, so any longer message that contains the text also
	 * counts.
	 */
	private static int logs(String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			n += item.msg.contains(text) ? 1 : 0;
		}
		return n;
	}
}
