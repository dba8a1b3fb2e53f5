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

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import app.util.ErrorMessage;

public class GooglePayTest extends PayBase {

	/** cpGooglepay up to the Play purchase screen, then that screen's answer. */
	private PayGooglePayActivity buy(String goods) {
		EGSDK.getInstance().cpGooglepay(order(goods), cb);
		awaitStart();
		PayGooglePayActivity gp = next(main, PayGooglePayActivity.class);
		await(() -> shadowOf(gp).getLastIntentSenderRequest() != null);
		assertEquals(GGPay.RC_REQUEST, shadowOf(gp).getLastIntentSenderRequest().requestCode);
		Intent data = StandInBillingService.buyResult();
		gp.onActivityResult(GGPay.RC_REQUEST, StandInBillingService.resultCode(data), data);
		await(() -> !results.isEmpty());
		return gp;
	}

	@Test
	public void unpaidPurchaseReportsFail() {
		logIn();
		PayGooglePayActivity gp = buy("gem100");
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
			gp = buy("gem550");
		} finally {
			StandInBillingService.purchasesSucceed = false;
		}
		assertEquals(Arrays.asList(EGSDK.EG_CODE_SUCCESS), results);
		assertEquals(string("ggpay_buy_ok"), toast());
		assertTrue(gp.isFinishing());
		StandInBillingService play = new StandInBillingService(main);
		await(() -> play.getPurchases(3, main.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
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
		EGSDK.getInstance().cpGooglepay(order("gem100"), cb);
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(Collections.emptyList(), results);

		logIn();
		EGSDK.getInstance().cpGooglepay(order(""), cb);
		idle();
		assertEquals(Arrays.asList(EGSDK.EG_CODE_FAIL), results);
		assertNull(shadowOf(main).getNextStartedActivity());

		EGSDK.getInstance().cpGooglepay(order("gem0"), cb);
		awaitStart();
		PayGooglePayActivity gp = next(main, PayGooglePayActivity.class);
		await(gp::isFinishing);
		assertEquals(ErrorMessage.getErrorMessage(gp, 4017), toast());
		assertEquals(1, results.size());
	}
}
