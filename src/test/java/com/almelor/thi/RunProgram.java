/*
 * Prints the program's start rather than checking it: the backend host, the URL the WebView loads,
 * the SDK init results, and everything sent to the page after a login command. It asserts nothing.
 */
package com.almelor.thi;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Shadows;

import app.util.ApiUrls;
import app.util.PrefsStore;

/** The program's start under Robolectric: mvn -B -q test -Dtest=RunProgram (not part of the test run). */
public class RunProgram extends AppTest {

	@Test
	public void run() {
		System.out.println("backend replacement at " + ApiUrls.host);
		ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("MainActivity's WebView loads " + Shadows.shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
		await(() -> PrefsStore.getGoogleKey(main) != null);
		System.out.println("SDK init done: billing key " + PrefsStore.getGoogleKey(main).substring(0, 20)
				+ "..., third pay " + PrefsStore.getThirdPay(main));
		System.out.println("page sends {\"cmd\":\"login\"}");
		main.callNative("{\"cmd\":\"login\"}");
		idle();
		// getNextStartedActivity takes the intent that the login command started.
		System.out.println("started: " + Shadows.shadowOf(main).getNextStartedActivity());
		for (String message : pageMessages()) {
			System.out.println("to the page: " + message);
		}
	}
}
