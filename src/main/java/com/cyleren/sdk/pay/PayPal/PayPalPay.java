/*
 * Starts a PayPal-style payment by asking the server for an order id, building a signed query from
 * that id and the goods data held in PayManager, and opening H5PaymentActivity on the payment
 * page. payforPaypal takes the activity from EGSDKImpl, shows a loading dialog, and in the order
 * callback dismisses it and either launches the page or shows a toast for the error code.
 * buildQuery turns the sorted parameters into the query string.
 */
package com.cyleren.sdk.pay.PayPal;

import app.account.NetworkManager;
import app.account.PayManager;
import app.util.ApiUrls;
import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cyleren.sdk.activity.H5PaymentActivity;
import com.cyleren.sdk.api.EGSDKImpl;

import java.util.Map;
import java.util.TreeMap;

public class PayPalPay  {
	public Activity mActivity;
	public static PayPalPay minstance = new PayPalPay();
	public final static String EG_PAY_HOST_URL = "https://pay.gateway.example/newpay";
	public static final String TAG = "PayPalPay";
	
	public static PayPalPay getInstance() {
		return  minstance;
	}



	/**
	 * payType is sent as the channel parameter, while the order request always uses pay type 6.
	 */
	public void payforPaypal(String payType) {
		mActivity = EGSDKImpl.getInstance().getContext();
		if(mActivity == null) {
			SdkUtils.logDebug(TAG,"mActivity为空");
			return;
		}
	
		DialogUtil.showLoginLoading(mActivity);
		NetworkManager.getInstance().requestPurchaseOrderId("6", new NetworkManager.ResultCallback() {
			@Override
			public void onResult(int code, NetworkManager.NetResult data) {
				SdkUtils.logDebug(TAG,"请求订单返回数据："+data.message);
				DialogUtil.dismissDialog(mActivity);
				if (code == 0) {
					// PayManager's shared params must already hold goods_price; the returned order
					// id is written into that same map.
					Map<String, String> params = PayManager.getInstance().params;
					params.put("order_id", data.message);
					Log.d(TAG, "order_id的数据：" + params.get("order_id"));
					Log.d(TAG, "goods_id的数据：" + params.get("goods_id"));
					Log.d(TAG, "goods_price的数据：" + params.get("goods_price"));
					// TreeMap keeps keys sorted, so the signature and the query both see the
					// parameters in the same alphabetical order.
					TreeMap<String, String> phoneParam = new TreeMap<String, String>();
					phoneParam.put("currency", "USD");
					phoneParam.put("amount", params.get("goods_price"));
					phoneParam.put("cpExtra", params.get("goods_price"));
					phoneParam.put("cpId", ApiUrls.platformId);
					phoneParam.put("appid", EGSDKImpl.getInstance().getAppId());
					phoneParam.put("channel", payType);
					phoneParam.put("standby1", "1");
					phoneParam.put("cpOrderId", params.get("order_id"));
					// sign is added after the other fields, so it covers them but not itself.
					phoneParam.put("sign", SdkUtils.signParams(phoneParam, ApiUrls.environment));
					Intent intent = new Intent(mActivity, H5PaymentActivity.class);
					intent.putExtra("pay_type", "6");
					intent.putExtra("pay_url", EG_PAY_HOST_URL + "?" + buildQuery(phoneParam));
					mActivity.startActivity(intent);
				} else {
					DialogUtil.showToast(mActivity, ErrorMessage.getErrorMessage(mActivity, code));
				}
			}
		});

	}

	/**
	 * Joins entries as key=value separated by & in key order, then drops the leading &; {a=1, b=2}
	 * gives a=1&b=2. Values are appended exactly as they are stored in the map.
	 */
	public String buildQuery(TreeMap<String, String> params) {
		if (params == null) return null;
		StringBuffer paraString = new StringBuffer();
		for (String key : params.keySet()) {
			paraString.append("&");
			paraString.append(key);
			paraString.append("=");
			paraString.append(params.get(key));
		}
		return paraString.toString().substring(1);
	}
}
