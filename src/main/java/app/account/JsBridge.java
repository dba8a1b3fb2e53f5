package app.account;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.util.DialogUtil;

/**
 * The host a page script reaches (script name JsBridge): its activity, read through the static accessor.
 */
public class JsBridge {
	public static final String TAG = "JsBridge";
	public final Activity activity;

	public JsBridge(Activity activity) {
		this.activity = activity;
	}

	public static String getTag() {
		return TAG;
	}

	public static Activity getActivity(JsBridge host) {
		return host.activity;
	}

	// The recharge page, after a top-up: fetches the balance and price of the running payment, then
	// PointPayResultHandler closes the page and opens the next pay screen.
	@JavascriptInterface
	public void egPointPay() {
		DialogUtil.showLoginLoading(activity);
		NetworkManager.getInstance().requestEGPointAndPrice(new PointPayResultHandler(this));
	}
}
