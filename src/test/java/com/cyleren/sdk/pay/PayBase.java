/*
 * Gives the pay tests the game's pay parameters and a callback that records every pay result code
 * in order. It also provides helpers that start the official pay flow and wait for activity starts
 * from the main activity.
 */
package com.cyleren.sdk.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.almelor.thi.AppTest;
import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.fragment.PayChoosePaymentFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game's pay params and pay callback. */
public abstract class PayBase extends AppTest {

	protected final List<Integer> results = new ArrayList<Integer>();
	/**
	 * Each onPayResult appends its code, so tests compare the whole list, such as a single
	 * EG_CODE_SUCCESS, or check that it is empty.
	 */
	protected final EGSDK.PayCallback cb = new EGSDK.PayCallback() {
		@Override
		public void onPayResult(int code) {
			results.add(code);
		}
	};

	/**
	 * The goods value fills both goods_id and goods_name; every other field is fixed for every
	 * order.
	 */
	protected static Map<String, String> order(String goods) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("goods_id", goods);
		p.put("goods_name", goods);
		p.put("role_id", "r1");
		p.put("role_level", "10");
		p.put("server_id", "s1");
		p.put("pay_description", "ext");
		p.put("notify_cp_url", "https://example.org/cp");
		return p;
	}

	/** cpOfficialpay up to the pay chooser. */
	protected AllFragemntCollectionActivity chooser(String goods) {
		EGSDK.getInstance().cpOfficialpay(order(goods), cb);
		awaitStart();
		AllFragemntCollectionActivity pay = next(main, AllFragemntCollectionActivity.class);
		assertTrue(pay.mLastFrag instanceof PayChoosePaymentFragment);
		return pay;
	}

	protected void awaitStart() {
		// Peeks at the next started intent rather than taking it, so it stays for next() or the
		// test to read.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
	}
}
