/*
 * Covers the pay chooser's Google and EG buttons and the third-party gateway, including the
 * one-tap screen, the full method list and back navigation. gateway() follows a chosen method to
 * the H5PaymentActivity it opens and checks the pay_url that activity carries. It then reports a
 * finished page at a given URL, whose status decides the result the callback gets.
 */
package com.cyleren.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.activity.H5PaymentActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.fragment.PayThirdAllPayFragment;
import com.cyleren.sdk.fragment.PayThirdPayFragment;
import com.cyleren.sdk.pay.PayPal.PayPalPay;
import com.cyleren.sdk.pay.gp.PayGooglePayActivity;

import org.junit.Test;

import java.util.Arrays;

import app.util.ErrorMessage;
import app.util.ResourceUtils;

public class ThirdPayTest extends PayBase {

	private static String text(View row, String id) {
		// Reads the text of a child view of a list row, looking up its id by resource name.
		return ((TextView) row.findViewById(ResourceUtils.getViewId(row.getContext(), id))).getText().toString();
	}

	/** The gateway page opened by payforPaypal, then the gateway's redirect to url. */
	private H5PaymentActivity gateway(AllFragemntCollectionActivity pay, String channel, String url) {
		awaitStart();
		// Choosing a gateway method finishes the pay activity before the web page starts.
		assertTrue(pay.isFinishing());
		Intent intent = shadowOf(main).peekNextStartedActivity();
		// Both methods use pay_type "6"; only the channel in pay_url tells them apart, "6" for the
		// one-tap method and "7" for the list row in these tests.
		assertEquals("6", intent.getStringExtra("pay_type"));
		String payUrl = intent.getStringExtra("pay_url");
		assertTrue(payUrl, payUrl.startsWith(PayPalPay.EG_PAY_HOST_URL + "?amount=0.99&appid="));
		assertTrue(payUrl, payUrl.contains("&channel=" + channel + "&cpExtra=0.99&cpId=") && payUrl.contains("&cpOrderId=EG"));
		H5PaymentActivity h5 = next(main, H5PaymentActivity.class);
		assertEquals("Paypal or stripe pay", h5.titleTv.getText().toString());
		assertEquals(payUrl, shadowOf(h5.mWebView).getLastLoadedUrl());
		// Sends onPageFinished with the redirect URL straight to the page's WebViewClient. A
		// status of 100 gives EG_CODE_SUCCESS and 101 gives EG_CODE_FAIL, and either one closes
		// the page.
		shadowOf(h5.mWebView).getWebViewClient().onPageFinished(h5.mWebView, url);
		return h5;
	}

	@Test
	public void chooserOffersGoogleAndEgPointsAndOpensGooglePlay() {
		logIn();
		// The goods gem0 fail before any screen opens, with one EG_CODE_FAIL and the toast for
		// error 4017.
		EGSDK.getInstance().cpOfficialpay(order("gem0"), cb);
		await(() -> !results.isEmpty());
		assertEquals(Arrays.asList(EGSDK.EG_CODE_FAIL), results);
		assertEquals(ErrorMessage.getErrorMessage(main, 4017), toast());

		AllFragemntCollectionActivity pay = chooser("gem100");
		assertEquals(View.VISIBLE, view(pay, "eg_new_choose_payment_google_pay_btn").getVisibility());
		assertEquals(View.VISIBLE, view(pay, "eg_new_choose_payment_egpay_btn").getVisibility());
		click(pay, "eg_new_choose_payment_google_pay_btn");
		// The Google button finishes the chooser and starts PayGooglePayActivity.
		assertTrue(pay.isFinishing());
		awaitStart();
		assertEquals(PayGooglePayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oneTapPaysWithTheFirstMethodOnTheGateway() {
		logIn();
		AllFragemntCollectionActivity pay = chooser("gem100");
		click(pay, "eg_new_choose_payment_paypal_btn");
		assertTrue(pay.mLastFrag instanceof PayThirdPayFragment);
		// The one-tap screen offers the first method and the $0.99 price of gem100.
		assertEquals("PayPal", ((TextView) view(pay, "eg_new_btn_one_pay")).getText().toString());
		assertEquals("$0.99", ((TextView) view(pay, "eg_new_pre_price_sale")).getText().toString());
		click(pay, "eg_new_one_pay");
		H5PaymentActivity h5 = gateway(pay, "6", "https://platform.gamepay.example/success.php?status=100");
		assertEquals(Arrays.asList(EGSDK.EG_CODE_SUCCESS), results);
		assertTrue(h5.isFinishing());
	}

	@Test
	public void fullListRowPaysWithItsMethodAndAFailedStatusFails() {
		logIn();
		AllFragemntCollectionActivity pay = chooser("gem100");
		click(pay, "eg_new_choose_payment_paypal_btn");
		click(pay, "eg_new_more_third_pay");
		assertTrue(pay.mLastFrag instanceof PayThirdAllPayFragment);
		ListView list = view(pay, "eg_lv_list_all_third_pay");
		// The full list holds two methods, and row 1 shows "Card" with "10% OFF" and pays through
		// channel 7.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Card", text(row, "eg_new_btn_one_pay"));
		assertEquals("10% OFF", text(row, "eg_new_sale"));
		list.performItemClick(row, 1, 1);
		// Lets the item click run before the gateway checks.
		idle();
		H5PaymentActivity h5 = gateway(pay, "7", "https://platform.gamepay.example/success.php?status=101");
		assertEquals(Arrays.asList(EGSDK.EG_CODE_FAIL), results);
		assertTrue(h5.isFinishing());
	}

	@Test
	public void backOnTheOneTapScreenCancels() {
		logIn();
		AllFragemntCollectionActivity pay = chooser("gem100");
		click(pay, "eg_new_choose_payment_paypal_btn");
		click(pay, "eg_new_more_third_pay");
		// The first back returns from the list to the one-tap screen; the second closes the pay
		// activity and reports EG_CODE_CANCEL.
		click(pay, "eg_new_pay_choose_back_img");
		assertTrue(pay.mLastFrag instanceof PayThirdPayFragment);
		click(pay, "eg_new_pay_choose_back_img");
		assertEquals(Arrays.asList(EGSDK.EG_CODE_CANCEL), results);
		assertTrue(pay.isFinishing());
	}
}
