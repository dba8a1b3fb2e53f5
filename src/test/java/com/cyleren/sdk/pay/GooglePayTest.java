/*
 * Runs Google Play purchases through PayGooglePayActivity. The purchase answer is built by
 * StandInBillingService and handed straight to onActivityResult, after which the tests check the
 * pay callback results, the toasts and what the store still holds. Whether a purchase is paid
 * depends on the static purchasesSucceed flag. It is set inside try and reset in finally, so a
 * failing buy does not leave it on for later tests.
 */
package com.cyleren.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.StandInBillingService;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.pay.gp.GGPay;
import com.cyleren.sdk.pay.gp.PayGooglePayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import app.util.ApiUrls;
import app.util.ErrorMessage;
import app.util.RsaSigner;

public class GooglePayTest extends PayBase {

	/** cpGooglepay up to the Play purchase screen, then that screen's answer, its signature by the given key if any. */
	private PayGooglePayActivity buy(String goods, String signKey) {
		EGSDK.getInstance().cpGooglepay(order(goods), cb);
		awaitStart();
		PayGooglePayActivity gp = next(main, PayGooglePayActivity.class);
		// Waits until the activity has asked to start the purchase intent sender, and that request
		// must use GGPay.RC_REQUEST.
		await(() -> shadowOf(gp).getLastIntentSenderRequest() != null);
		assertEquals(GGPay.RC_REQUEST, shadowOf(gp).getLastIntentSenderRequest().requestCode);
		Intent data = StandInBillingService.buyResult();
		// A null key keeps the data's own signature. Any other key replaces INAPP_DATA_SIGNATURE
		// with an RSA signature of the purchase data made by that key.
		if (signKey != null) {
			data.putExtra("INAPP_DATA_SIGNATURE", RsaSigner.sign(data.getStringExtra("INAPP_PURCHASE_DATA"), signKey));
		}
		gp.onActivityResult(GGPay.RC_REQUEST, StandInBillingService.resultCode(data), data);
		// Returns only once the callback has reported a result.
		await(() -> !results.isEmpty());
		return gp;
	}

	@Test
	public void unpaidPurchaseReportsFail() {
		logIn();
		PayGooglePayActivity gp = buy("gem100", null);
		// Without purchasesSucceed the purchase is unpaid, which gives one EG_CODE_FAIL, the
		// failed toast and a closing activity.
		assertEquals(Arrays.asList(EGSDK.EG_CODE_FAIL), results);
		assertEquals(string("ggpay_buy_failed"), toast());
		assertTrue(gp.isFinishing());
	}

	@Test
	public void paidPurchaseIsCheckedByTheBackendAndConsumed() {
		logIn();
		StandInBillingService.purchasesSucceed = true;
		PayGooglePayActivity gp;
		try {
			gp = buy("gem550", null);
		} finally {
			StandInBillingService.purchasesSucceed = false;
		}
		assertEquals(Arrays.asList(EGSDK.EG_CODE_SUCCESS), results);
		assertEquals(string("ggpay_buy_ok"), toast());
		assertTrue(gp.isFinishing());
		// The wait ends once getPurchases lists no owned item, which shows the paid purchase was
		// consumed.
		StandInBillingService play = new StandInBillingService(main);
		await(() -> play.getPurchases(3, main.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
	}

	@Test
	public void purchaseNotSignedByThePlayKeyIsRefusedInTheApp() throws Exception {
		logIn();
		StandInBillingService.purchasesSucceed = true;
		PayGooglePayActivity gp;
		try {
			gp = buy("gem1200", ApiUrls.SIGN_KEY);
		} finally {
			StandInBillingService.purchasesSucceed = false;
		}
		assertEquals(Arrays.asList(EGSDK.EG_CODE_FAIL), results);
		assertEquals(string("ggpay_buy_failed"), toast());
		assertTrue(gp.isFinishing());
		// The refusal is logged under the GGPay tag with response 1003.
		assertTrue(ShadowLog.getLogsForTag("GGPay").toString().contains("---result.getResponse()----1003"));
		// The store still holds the item under its own signature: consume it so no later flow finds it.
		StandInBillingService play = new StandInBillingService(main);
		String owned = play.getPurchases(3, main.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0);
		assertEquals(0, play.consumePurchase(3, main.getPackageName(), new JSONObject(owned).getString("purchaseToken")));
	}

	@Test
	public void genericPayGoesToGooglePlay() {
		logIn();
		EGSDK.getInstance().pay(order("gem100"), cb);
		awaitStart();
		next(main, PayGooglePayActivity.class);
	}

	@Test
	public void payNeedsLoginGoodsAndAKnownItem() {
		// When no one is logged in, cpGooglepay starts nothing and reports nothing.
		EGSDK.getInstance().cpGooglepay(order("gem100"), cb);
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(Collections.emptyList(), results);

		logIn();
		// When logged in with empty goods, the call reports EG_CODE_FAIL at once and starts no
		// activity.
		EGSDK.getInstance().cpGooglepay(order(""), cb);
		idle();
		assertEquals(Arrays.asList(EGSDK.EG_CODE_FAIL), results);
		assertNull(shadowOf(main).getNextStartedActivity());

		// The goods gem0 still open the activity, which closes with the message for error 4017 and
		// adds no second result.
		EGSDK.getInstance().cpGooglepay(order("gem0"), cb);
		awaitStart();
		PayGooglePayActivity gp = next(main, PayGooglePayActivity.class);
		await(gp::isFinishing);
		assertEquals(ErrorMessage.getErrorMessage(gp, 4017), toast());
		assertEquals(1, results.size());

		// a logout while the pay screen opens: the backend refuses the order and the screen closes
		EGSDK.getInstance().cpGooglepay(order("gem100"), cb);
		awaitStart();
		EGSDK.getInstance().egLogout();
		PayGooglePayActivity closed = next(main, PayGooglePayActivity.class);
		await(closed::isFinishing);
		assertEquals(1, results.size());
	}
}
