/*
 * Pays with EG points through the official pay chooser. The tests cover the password screen,
 * password errors, the top-up page for a short balance, binding a guest account before paying, and
 * the point screen started without a price. Most tests log in, open the chooser from PayBase and
 * tap its EG button. Results are read from the pay callback list, and the balance is read straight
 * from the backend with balance().
 */
package com.cyleren.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.activity.H5PaymentActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.bean.EGUserInfo;
import com.cyleren.sdk.fragment.PayBandingEGAccountFragment;
import com.cyleren.sdk.fragment.PayBandingSucceseFragment;
import com.cyleren.sdk.fragment.PayChoosePaymentFragment;
import com.cyleren.sdk.fragment.PayEGPointInputPwdFragment;
import com.cyleren.sdk.fragment.PayRechargeEGPointNewFragment;
import com.cyleren.sdk.pay.egpoint.EGPointPay;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import app.account.JsBridge;
import app.account.AccountManager;
import app.account.PayManager;
import app.util.ApiUrls;
import app.util.ErrorMessage;
import app.util.HttpClient;
import app.util.PrefsStore;
import backend.TopUp;

public class EGPointPayTest extends PayBase {

	/** The chooser's EG button, on to the screen that follows. */
	private AllFragemntCollectionActivity egPay(String goods, Class<?> screen) {
		AllFragemntCollectionActivity pay = chooser(goods);
		click(pay, "eg_new_choose_payment_egpay_btn");
		// Fails unless the EG tap leads to the given fragment. In these tests that is the password
		// screen for a logged-in player, the top-up screen when points are short, and the bind
		// screen for a guest.
		awaitScreen(pay, screen);
		return pay;
	}

	private static String balance() {
		EGUserInfo u = AccountManager.getInstance().getUserInfo();
		// Requests the pre-pay data of gem100 with the current uid and token and returns the raw
		// JSON text, which the tests search for an "egPoint" field.
		return HttpClient.get(ApiUrls.egPreDataUrl + "?good_id=gem100&uid=" + u.longUid + "&access_token=" + u.token);
	}

	private void confirm(AllFragemntCollectionActivity pay, String pwd) {
		type(pay, "eg_new_pay_egpoint_input_pwd_et", pwd);
		click(pay, "eg_new_pay_input_ensure_buy_btn");
	}

	@Test
	public void passwordPaysWithEgPoints() {
		logIn();
		AllFragemntCollectionActivity pay = egPay("gem100", PayEGPointInputPwdFragment.class);
		// A starting balance of 1000 and a price of 99 points for gem100 leave 1000 − 99 = 901
		// after paying, which the last check expects.
		assertEquals("EG points: 1000", ((TextView) view(pay, "eg_new_pay_egpoint_remainder_tv")).getText().toString());
		assertEquals("Price: $0.99 (99 EG points)", ((TextView) view(pay, "eg_new_pay_input_orderid_number_tv")).getText().toString());
		confirm(pay, PASSWORD);
		await(() -> !results.isEmpty());
		assertEquals(Arrays.asList(EGSDK.EG_CODE_SUCCESS), results);
		assertTrue(pay.isFinishing());
		assertTrue(balance(), balance().contains("\"egPoint\":\"901\""));
	}

	@Test
	public void passwordChecksAndThreeWrongPasswordsFail() {
		logIn();
		AllFragemntCollectionActivity pay = egPay("gem100", PayEGPointInputPwdFragment.class);
		// Empty and two-character passwords are refused on the screen with their own toasts; only
		// the wrong passwords after them wait for an answer.
		confirm(pay, "");
		assertEquals(string("eg_string_user_hint_pwd_empty"), toast());
		confirm(pay, "ab");
		assertEquals(string("eg_new_pay_input_pwd_check_tip"), toast());
		for (int i = 1; i <= 3; i++) {
			// Clearing the recorded toasts lets the wait below match only the answer to this
			// attempt.
			ShadowToast.reset();
			confirm(pay, "wrong" + i);
			await(() -> toast() != null);
			assertEquals(ErrorMessage.getErrorMessage(pay, 2007), toast());
			// The screen stays open after the first two wrong passwords and closes after the
			// third. That third attempt reports a single EG_CODE_FAIL while the balance stays at
			// 1000.
			assertEquals(i == 3, pay.isFinishing());
		}
		assertEquals(Arrays.asList(EGSDK.EG_CODE_FAIL), results);
		assertTrue(balance(), balance().contains("\"egPoint\":\"1000\""));
	}

	@Test
	public void tooFewPointsOpenTheTopUpPageWhichPaysOnAfterATopUp() {
		logIn();
		// one point short of the 1999 that gem2500 costs
		TopUp.add(AccountManager.getInstance().getUserInfo().longUid, 998);
		// 1000 plus 998 gives the 1998 shown, one point short of the 1999 price, so the top-up
		// screen appears instead of the password screen.
		AllFragemntCollectionActivity pay = egPay("gem2500", PayRechargeEGPointNewFragment.class);
		assertEquals("EG points: 1998", ((TextView) view(pay, "eg_new_pay_eg_dian_tv")).getText().toString());
		// The top-up button finishes the pay activity and opens H5PaymentActivity on the recharge
		// URL, with no result reported yet.
		click(pay, "eg_new_pay_recharge2h5_btn");
		assertTrue(pay.isFinishing());
		H5PaymentActivity h5 = next(pay, H5PaymentActivity.class);
		assertEquals(string("eg_new_h5pay_header_title"), h5.titleTv.getText().toString());
		assertTrue(shadowOf(h5.mWebView).getLastLoadedUrl().startsWith(ApiUrls.rechargeUrl));
		assertEquals(Collections.emptyList(), results);
		// the page, after the player tops up 502 points
		TopUp.add(AccountManager.getInstance().getUserInfo().longUid, 502);
		((JsBridge) shadowOf(h5.mWebView).getJavascriptInterface("JsBridge")).egPointPay();
		// The page's egPointPay call closes the web page and starts a new pay activity. With 1998
		// + 502 = 2500 points the password screen comes back, and paying 1999 leaves 501.
		awaitStart();
		assertTrue(h5.isFinishing());
		pay = next(main, AllFragemntCollectionActivity.class);
		awaitScreen(pay, PayEGPointInputPwdFragment.class);
		assertEquals("EG points: 2500", ((TextView) view(pay, "eg_new_pay_egpoint_remainder_tv")).getText().toString());
		confirm(pay, PASSWORD);
		await(() -> !results.isEmpty());
		assertEquals(Arrays.asList(EGSDK.EG_CODE_SUCCESS), results);
		assertTrue(balance(), balance().contains("\"egPoint\":\"501\""));
	}

	@Test
	public void guestBindsAnEgAccountBeforePayingWithPoints() {
		guestLogin();
		AllFragemntCollectionActivity pay = egPay("gem100", PayBandingEGAccountFragment.class);
		type(pay, "eg_new_pay_reg_banding_account_et", uniqueName());
		type(pay, "eg_new_pay_reg_banding_input_pwd_et", "secret1");
		click(pay, "eg_new_pay_reg_or_banding_btn");
		awaitScreen(pay, PayEGPointInputPwdFragment.class);
		// Binding on the pay screen gives the guest an EG account and leads straight to the
		// password screen, where the password just chosen pays.
		assertTrue(AccountManager.getInstance().getUserInfo().isBindAcc());
		confirm(pay, "secret1");
		await(() -> !results.isEmpty());
		assertEquals(Arrays.asList(EGSDK.EG_CODE_SUCCESS), results);
	}

	@Test
	public void withThirdPayOnABindDuringPaymentShowsTheSuccessScreen() {
		guestLogin();
		// Waits until ad_times reads "3" before writing thirdpay = "yes", so the override is
		// stored after that value. With thirdpay on, the bind ends on PayBandingSucceseFragment,
		// and its button returns to the chooser without a result.
		await(() -> "3".equals(PrefsStore.getConfig(main, "ad_times")));
		PrefsStore.saveConfig(main, "thirdpay", "yes");
		AllFragemntCollectionActivity pay = egPay("gem100", PayBandingEGAccountFragment.class);
		type(pay, "eg_new_pay_reg_banding_account_et", uniqueName());
		type(pay, "eg_new_pay_reg_banding_input_pwd_et", "secret1");
		click(pay, "eg_new_pay_reg_or_banding_btn");
		awaitScreen(pay, PayBandingSucceseFragment.class);
		click(pay, "eg_new_pay_banding_success_btn");
		awaitScreen(pay, PayChoosePaymentFragment.class);
		assertEquals(Collections.emptyList(), results);
	}

	@Test
	public void pointScreenWithoutPriceFetchesItFirst() {
		logIn();
		PayManager.getInstance().startPay(order("gem100"), cb);
		// Calls showView directly with the EG-enough flag, so the first screen has an empty price
		// text.
		EGPointPay.showView("only", EGPointPay.EGPOINT_PAY_ENOUGH);
		awaitStart();
		AllFragemntCollectionActivity first = next(main, AllFragemntCollectionActivity.class);
		assertEquals("", ((TextView) view(first, "eg_new_pay_input_orderid_number_tv")).getText().toString());
		// A second start follows with Action "EGPointEnoughPay", and its screen shows the fetched
		// price; neither screen reports a result.
		awaitStart();
		Intent again = shadowOf(main).peekNextStartedActivity();
		assertEquals("EGPointEnoughPay", again.getStringExtra("Action"));
		AllFragemntCollectionActivity second = next(main, AllFragemntCollectionActivity.class);
		assertEquals("Price: $0.99 (99 EG points)", ((TextView) view(second, "eg_new_pay_input_orderid_number_tv")).getText().toString());
		assertEquals(Collections.emptyList(), results);
	}
}
