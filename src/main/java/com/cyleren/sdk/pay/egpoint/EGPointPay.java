/*
 * Routes an in-SDK point payment to the right screen. payEGPoint first requires a bound account on
 * the current user. If there is none it shows the binding screen; otherwise payForEGAcc refreshes
 * points and price over the network, and showViewByType picks the recharge or pay screen by
 * comparing price with balance. showView sends every choice either to a dialog fragment, when
 * frame is "yes", or to an activity started through SdkManager. The params map shared through
 * PayManager supplies server_price and receives the computed egpoint value.
 */
package com.cyleren.sdk.pay.egpoint;

import app.account.NetworkManager;
import app.account.PayManager;
import app.account.SdkManager;
import app.util.DialogUtil;
import app.util.ErrorMessage;

import android.app.Activity;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.EGUserInfo;

import java.math.BigDecimal;
import java.util.Map;

public class EGPointPay {
	public static final String TAG="EGPointPay";
	public static final int EGPOINT_PAY_ENOUGH   = 1;
	public static final int EGPOINT_PAY_RECHAGE  = 2;
	public static final int EGPOINT_PAY_BANDING  = 3;
	public static final int EGPOINT_PAY_BANDING_SUCCES  = 4;
  
	/**
	 * Converts server_price to hundredths (e.g. "12.50" -> 1250), stores it in params as
	 * "egpoint", and returns true when it exceeds NetworkManager.egPointBalance read as an int.
	 * server_price must be present and numeric, and egPointBalance must hold a decimal integer,
	 * or this throws.
	 */
	public static boolean compareEGPointPrice() {
		Map<String,String> map = PayManager.getInstance().params;
		BigDecimal currPrice = new BigDecimal(map.get("server_price"));
		// The fraction past two decimals is dropped: 12.505 becomes 1250.5 and then 1250.
		int price= currPrice.movePointRight(2).intValue();
		map.put("egpoint", price+"");
		int egPointPrice=Integer.valueOf(NetworkManager.egPointBalance);
		// Equal values return false, so a balance of exactly the price counts as enough.
		if (price > egPointPrice)
			return true;
		return false;
	}
	  
	public static boolean isCanPayEGPoint() {
		boolean isCan = false;
		EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
		// With no user info the account is treated as unbound, which leads payEGPoint to the
		// binding screen.
		if (userInfo == null) {
			isCan = false;
		} else {
			isCan=userInfo.isBindAcc();
		}
		return isCan;
	  }
	  
	
	public static void payEGPoint(String frame) {
		if (isCanPayEGPoint()) {
			payForEGAcc(frame);
		}else {
			showView(frame, EGPointPay.EGPOINT_PAY_BANDING);
		}
	}
	  
	public static void payForEGAcc(final String frame) {
		final Activity context=EGSDKImpl.getInstance().getContext();
		DialogUtil.showLoginLoading(context);
		NetworkManager.getInstance().requestEGPointAndPrice(new NetworkManager.ResultCallback() {
				@Override
				public void onResult(int errCode, NetworkManager.NetResult netResult) {
					// The loading dialog shown before the request is dismissed on both success and
					// failure.
					DialogUtil.dismissDialog(context);
					if (errCode == 0) {
						showViewByType(frame);
					} else {
						String msg = ErrorMessage.getErrorMessage(context,errCode);
						DialogUtil.showToast(context, msg);
					}
				}
			});
	}
	
	public static void showView(String frame, int tag) {
		if ("yes".equals(frame)) {
			showViewFragment(tag);
		} else {
			showViewActivity(tag);
		}
	}
	
	public static void showViewActivity(int tag) {
		switch (tag) {
		case EGPOINT_PAY_ENOUGH:
			SdkManager.getInstance().startEGPointPay();
			break;
		case EGPOINT_PAY_RECHAGE:
			SdkManager.getInstance().startRecharge();
			break;
		case EGPOINT_PAY_BANDING:
			SdkManager.getInstance().startPayBinding();
			break;
		// After a successful binding, the activity path re-runs the balance query with frame
		// "yes", so the follow-up screen opens as a fragment.
		case EGPOINT_PAY_BANDING_SUCCES:
			payForEGAcc("yes");
			break;
		}
	}
	
	public static void showViewByType(String frame){
		if (compareEGPointPrice()) {
			showView(frame, EGPointPay.EGPOINT_PAY_RECHAGE);
		} else {
			showView(frame, EGPointPay.EGPOINT_PAY_ENOUGH);
		}
	}
	
	public static void showViewFragment(int tag) {
		AllFragemntCollectionActivity allfragment= AllFragemntCollectionActivity.getInstance();
		switch (tag) {
		case EGPOINT_PAY_ENOUGH:
			allfragment.createFragmentForDialog("EGPointEnoughPay");
			break;
		case EGPOINT_PAY_RECHAGE:
			allfragment.createFragmentForDialog("Recharge");
			break;
		case EGPOINT_PAY_BANDING:
			allfragment.createFragmentForDialog("PayBanding");
			break;
		case EGPOINT_PAY_BANDING_SUCCES:
			allfragment.createFragmentForDialog("BandingSuccess");
			break;
		}
	}
}
