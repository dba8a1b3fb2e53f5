/*
 * Tests the SDK's web pages opened through EGSDK: the personal centre, the activity page, the
 * advert and the terms. A test that needs a login first checks the refusal toast and then logs in
 * as a guest. It then takes the started activity with next and checks the URL its WebView last
 * loaded, using the static helpers loaded and back.
 */
package com.cyleren.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.almelor.thi.AppTest;
import com.cyleren.sdk.api.EGSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.account.AccountManager;
import app.util.ApiUrls;
import app.util.PrefsStore;

public class PagesTest extends AppTest {

	/**
	 * Returns the last URL given to the page's WebView, including javascript: URLs loaded after a
	 * page finishes, which the advert test relies on.
	 */
	static String loaded(BaseWebActivity page) {
		return shadowOf(page.mWebView).getLastLoadedUrl();
	}

	/**
	 * Sends a BACK key-down and reports whether the page is finishing; false means it stayed open.
	 */
	static boolean back(BaseWebActivity page) {
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return page.isFinishing();
	}

	@Test
	public void personalCentreShowsTheUserPage() {
		EGSDK.getInstance().openUCenter();
		assertEquals(string("eg_string_check_no_login"), toast());
		// Without a login, no activity starts.
		assertNull(shadowOf(main).getNextStartedActivity());
		guestLogin();
		EGSDK.getInstance().openUCenter();
		idle();
		PersonalCenter centre = next(main, PersonalCenter.class);
		assertEquals(string("eg_new_center_title"), centre.titleTv.getText().toString());
		String url = loaded(centre);
		assertTrue(url, url.startsWith(ApiUrls.userUrl + "?"));
		// The centre URL carries a query string with the user's longUid.
		assertTrue(url, url.contains("uid=" + AccountManager.getInstance().getUserInfo().longUid));
		WebViewClient client = shadowOf(centre.mWebView).getWebViewClient();
		// links to apps the device lacks leave the page where it is
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checking on, neither sms: nor weixin: links have a handler, yet both are
		// still consumed and the page stays open.
		assertTrue(client.shouldOverrideUrlLoading(centre.mWebView, "sms:12345"));
		assertTrue(client.shouldOverrideUrlLoading(centre.mWebView, "weixin://wap/pay?prepayid=1"));
		assertFalse(centre.isFinishing());
		String other = "https://pay.example.org/order/1";
		client.onPageStarted(centre.mWebView, other, null);
		// Starting any URL other than the centre's own shows the header, and back then does not
		// close the page.
		assertEquals(View.VISIBLE, centre.header.getVisibility());
		client.onPageFinished(centre.mWebView, other);
		assertFalse(back(centre));
		client.onPageStarted(centre.mWebView, url, null);
		// Back on the centre's own URL the header is hidden, and back closes the page.
		assertEquals(View.GONE, centre.header.getVisibility());
		client.onPageFinished(centre.mWebView, url);
		assertTrue(back(centre));
	}

	@Test
	public void activityPageOpensTheBackendUrl() {
		EGSDK.getInstance().openActivityPage(new HashMap<String, Object>());
		assertEquals(string("eg_string_check_no_login"), toast());
		guestLogin();
		EGSDK.getInstance().openActivityPage(new HashMap<String, Object>());
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		PageActivity page = next(main, PageActivity.class);
		// The exact URL is the host plus /page/activity, with uid as the only parameter.
		assertEquals(ApiUrls.host + "/page/activity?uid=" + AccountManager.getInstance().getUserInfo().longUid, loaded(page));
		// a token the backend does not know
		AccountManager.getInstance().getUserInfo().token = "expired";
		EGSDK.getInstance().openActivityPage(new HashMap<String, Object>());
		// The token check goes through the backend, so the test waits for the toast; no page
		// opens.
		await(() -> string("eg_new_string_access_token_error").equals(toast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void advertShowsOnceTheInitCountIsReached() {
		// The backend's ad_times must be saved before openAdvertise compares the ad count with it.
		await(() -> PrefsStore.getConfigValue(main, "ad_times", null) != null);
		List<Integer> results = new ArrayList<Integer>();
		EGSDK.getInstance().openAdvertise(main, results::add);
		// Below the count, the callback gets 1 at once and no activity starts.
		assertEquals(Arrays.asList(1), results);
		assertNull(shadowOf(main).getNextStartedActivity());
		// A count of 3 matches the backend's ad_times of "3", so the advert now shows.
		PrefsStore.saveAdCount(main, 3);
		// advert 7 was seen today and an advert no longer served still counts: advert 9 is unseen
		PrefsStore.saveAdvPref(main, "7", "99999999999");
		PrefsStore.saveAdvPref(main, "3", "99999999999");
		EGSDK.getInstance().openAdvertise(main, results::add);
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		AdActivity ad = next(main, AdActivity.class);
		assertEquals(ApiUrls.websiteUrl + "/template/ad_pic.html", loaded(ad));
		assertTrue(ad.ad_data, ad.ad_data.contains("\"id\":\"7\"") && ad.ad_data.contains("\"id\":\"9\""));
		shadowOf(ad.mWebView).getWebViewClient().onPageFinished(ad.mWebView, loaded(ad));
		// After the page finishes, the advert data goes into it through a javascript:AndroidData
		// call.
		assertTrue(loaded(ad).startsWith("javascript:AndroidData('[["));
		ad.onBackPressed();
		assertTrue(ad.isFinishing());
		// Closing the advert with back reports 1 again.
		assertEquals(Arrays.asList(1, 1), results);
		// in review no advert shows
		PrefsStore.saveConfig(main, "in_review", "yes");
		EGSDK.getInstance().openAdvertise(main, results::add);
		assertEquals(Arrays.asList(1, 1, 1), results);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void termsPageOpensFromTheEgBindScreen() {
		guestLogin();
		EGSDK.getInstance().bindingUser("0", (code, user) -> { });
		idle();
		AllFragemntCollectionActivity bind = next(main, AllFragemntCollectionActivity.class);
		click(bind, "eg_new_pay_reg_banding_service_btn");
		DisclaimersActivity terms = next(bind, DisclaimersActivity.class);
		// The terms page loads htmlUrl with lang=en-US.
		assertEquals(ApiUrls.htmlUrl + "?lang=en-US", loaded(terms));
	}
}
