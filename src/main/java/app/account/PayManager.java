package app.account;

import android.app.Activity;
import android.text.TextUtils;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.bean.ThirdPayTypeName;
import com.cyleren.sdk.pay.gp.PayGooglePayActivity;

import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The current payment: the game's params (plus what the SDK adds), the pay types and the game's callback.
 */
public class PayManager {
	public static PayManager instance;
	public Map<String, String> params;
	public ArrayList<ThirdPayTypeName> payTypes;
	public EGSDK.PayCallback callback;

	public static PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	/**
	 * Keeps a copy of the game's params and the callback of this payment. 0 lets the payment go on;
	 * without a goods_id it fails at once (2).
	 */
	public int startPay(Map<String, String> payParams, EGSDK.PayCallback payCallback) {
		callback = payCallback;
		if (payParams == null || TextUtils.isEmpty(payParams.get("goods_id"))) {
			notifyPayResult(EGSDK.EG_CODE_FAIL);
			return EGSDK.EG_CODE_FAIL;
		}
		params = new HashMap<String, String>(payParams);
		return 0;
	}

	// Google in-app purchase; params and callback are kept by startPay.
	public void pay(Map<String, String> payParams, EGSDK.PayCallback payCallback) {
		openGooglePay();
	}

	public void openGooglePay() {
		SdkManager.start(PayGooglePayActivity.class, null);
	}

	/**
	 * Fetches the pay list: with Google (1) or EG points (110) in it the pay chooser opens, with only
	 * other types the third-party screen, with no list Google Play.
	 */
	public void checkGooglePay(final Activity activity) {
		DialogUtil.showLoginLoading(activity);
		NetworkManager.getInstance().requestThirdPayUser(new NetworkManager.ResultCallback() {
			@Override
			public void onResult(int code, NetworkManager.NetResult result) {
				DialogUtil.dismissDialog(activity);
				if (code != 0) {
					DialogUtil.showToast(activity, ErrorMessage.getErrorMessage(activity, code));
					notifyPayResult(EGSDK.EG_CODE_FAIL);
				} else if (params.get("payliststr") == null || "not".equals(params.get("payliststr"))
						|| payTypes == null || payTypes.isEmpty()) {
					openGooglePay();
				} else if (SdkUtils.indexOfPayType(payTypes, 1) != -1 || SdkUtils.indexOfPayType(payTypes, 110) != -1) {
					SdkManager.start(AllFragemntCollectionActivity.class, "GooglePay");
				} else {
					SdkManager.start(AllFragemntCollectionActivity.class, "paythirdone");
				}
			}
		});
	}

	public void notifyPayResult(int code) {
		if (callback != null) {
			callback.onPayResult(code);
		}
	}
}
