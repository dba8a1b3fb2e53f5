/*
 * Drives rewarded video through the page bridge. Each test sends JSON commands to
 * MainActivity.callNative and forces a network failure by calling EgAdMgr's listener for that
 * network directly. It then compares the ordered "cmd" values the page received. The adNetwork
 * field of the shared EgAdMgr singleton shows which network is current after each step.
 */
package com.almelor.thi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyleren.sdk.mgr.EgAdMgr;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ad networks of the backend's ad config, by priority: google, facebook, ironsource. A failing network is played by calling its listener. */
public class RewardedVideoTest extends AppTest {

	private EgAdMgr ads;

	@Before
	public void adConfigArrives() throws Exception {
		// Each test starts only after the first onResult message to the page carries resCode 0.
		assertEquals(0, page("onResult").get(0).getInt("resCode"));
		ads = EgAdMgr.getInstance();
	}

	@Test
	public void googleVideoRewardsThePageAndLoadsTheNext() throws Exception {
		call("showAd");
		// A showAd sent before any preload only logs "showAdfalse" under the cocos2d-x tag, and
		// nothing from it reaches the page.
		assertTrue(ShadowLog.getLogsForTag("cocos2d-x").toString().contains("showAdfalse"));
		call("preloadAd");
		assertEquals("google", ads.adNetwork);
		call("showAd");
		// The first showAd adds no page message, so the list holds the init's onResult followed by
		// the preload's and the second show's messages, in order.
		assertEquals(Arrays.asList("onResult", "onAdLoaded", "onAdClicked", "onAdLoaded", "videoCompleted"), cmds());
	}

	@Test
	public void facebookVideoPlaysWhenGoogleFailsToLoad() throws Exception {
		call("preloadAd");
		// Error code 3 from the google listener moves the manager on to facebook.
		ads.googleListener.onRewardedVideoAdFailedToLoad(3);
		assertEquals("facebook", ads.adNetwork);
		call("showAd");
		assertEquals(Arrays.asList("onResult", "onAdLoaded", "onAdLoaded", "onAdLoaded", "videoCompleted"), cmds());
		// After the video the manager stays on facebook and does not return to google.
		assertEquals("facebook", ads.adNetwork);
	}

	@Test
	public void ironSourceVideoPlaysWhenTheOthersFailToLoad() throws Exception {
		call("preloadAd");
		ads.googleListener.onRewardedVideoAdFailedToLoad(3);
		ads.fblistener.onError(ads.rewardedVideoAd, null);
		assertEquals("ironsource", ads.adNetwork);
		call("showAd");
		assertEquals(Arrays.asList("onResult", "onAdLoaded", "onAdLoaded", "onAdLoaded", "onAdLoaded", "videoCompleted"), cmds());
		assertEquals("ironsource", ads.adNetwork);
	}

	@Test
	public void allNetworksFailingTellsThePageAndStartsOverAtTheFirst() throws Exception {
		call("preloadAd");
		ads.googleListener.onRewardedVideoAdFailedToLoad(3);
		ads.fblistener.onError(ads.rewardedVideoAd, null);
		// Here the ironSource show-failed callback is the third failure, which leaves no network
		// to try.
		ads.ironSourceListener.onRewardedVideoAdShowFailed(new IronSourceError());
		// Lets posted work run before onAdAllLoadFinish is counted.
		idle();
		assertEquals(1, page("onAdAllLoadFinish").size());
		call("preloadAd");
		assertEquals("google", ads.adNetwork);
		// The fresh preload at google adds one more onAdLoaded, giving four in all.
		assertEquals(4, page("onAdLoaded").size());
	}

	/**
	 * Wraps cmd as {"cmd":"..."} the way the page sends it, then idles so that work posted by the
	 * call finishes before any assert.
	 */
	private void call(String cmd) {
		main.callNative("{\"cmd\":\"" + cmd + "\"}");
		idle();
	}

	/**
	 * optString returns "" for a message without a cmd, so such a message still takes a slot in
	 * the list.
	 */
	private static List<String> cmds() throws Exception {
		List<String> out = new ArrayList<String>();
		for (String msg : pageMessages()) {
			out.add(new JSONObject(msg).optString("cmd"));
		}
		return out;
	}
}
