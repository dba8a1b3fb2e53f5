/*
 * Hosts one Google Play purchase. onCreate shows a loading dialog and requests an order id. The
 * callback stores it in PayManager params as order_id and, on the UI thread, initializes GGPay
 * with the stored key and starts setup. GGPay's inventory listener then calls startbuy, which
 * launches the purchase for the goods_id and order_id params, and the activity forwards the
 * billing result to GGPay. mGGPayListener maps the outcome onto PayManager.notifyPayResult and
 * finishes the activity.
 */
package com.cyleren.sdk.pay.gp;

import app.account.NetworkManager;
import app.account.PayManager;
import app.util.ApiUrls;
import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.PrefsStore;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyleren.sdk.activity.BaseActivity;
import com.cyleren.sdk.api.EGSDKImpl;

import java.util.Map;

public class PayGooglePayActivity extends BaseActivity {

    public static final String TAG = "PayGooglePayActivity";
    public Activity mActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mActivity = this;

        DialogUtil.showLoginLoading(mActivity);
        NetworkManager.getInstance().requestPurchaseOrderId("1", callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the request code used by GGPay.pay is forwarded to the billing helper.
        if (GGPay.RC_REQUEST == requestCode) {
            GGPay.getInstance().handleActivityResult(requestCode, resultCode, intent);
        }
    }

    public void startbuy(){
        Map<String,String> map = PayManager.getInstance().params;
        final String productId = map.get("goods_id");
        final String orderId = map.get("order_id");
        // Without both ids the method returns and no purchase starts.
        if (orderId == null || productId == null) return;

        // Posted to the UI thread so that pay runs there, whichever thread called startbuy.
        mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkUtils.logDebug(TAG, "orderId..." + orderId);
                    GGPay.getInstance().pay(productId, orderId);
                }
            });

    }

    private void googlePay() {
        String googlekey = PrefsStore.getGoogleKey(EGSDKImpl.getInstance().getContext());
        // A missing key shows the message for error 4018 and stops before GGPay is set up.
        if(googlekey==null){
            DialogUtil.showToast(mActivity,ErrorMessage.getErrorMessage(mActivity, 
										4018));
			return ;
        }
        GGPay.getInstance().init(googlekey, ApiUrls.googlePayUrl, mGGPayListener);
        GGPay.getInstance().setupAndHandlePaid(mActivity);
    }

    public GGPay.GGPayListener mGGPayListener = new GGPay.GGPayListener() {
        @Override
        public void onResult(int result, boolean isOwner) {
            // Success notifies 0, failure 2 and owned 1; success with isOwner true notifies
            // nothing, and every branch finishes the activity.
            if (result == GGPay.GGPayListener.GGPAY_SUCCESS && !isOwner) {
                PayManager.getInstance().notifyPayResult(0);
            } else if (result == GGPay.GGPayListener.GGPAY_FAIL) {
                PayManager.getInstance().notifyPayResult(2);
            } else if (result == GGPay.GGPayListener.GGPAY_OWN) {
                PayManager.getInstance().notifyPayResult(1);
            }
            mActivity.finish();
        }
    };

    public NetworkManager.ResultCallback callback = new NetworkManager.ResultCallback() {
        @Override
        public void onResult(int err, final NetworkManager.NetResult rlt) {

            DialogUtil.dismissDialog(mActivity);
            if (err == 0) {

                // rlt.message holds the order id, which startbuy later reads back from params.
                PayManager.getInstance().params.put("order_id", rlt.message);
                mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							googlePay();
						}
					});
            } else {
                final String codeMsg = ErrorMessage.getErrorMessage(mActivity, err);
                DialogUtil.showToast(mActivity, codeMsg);
                mActivity.finish();
            }
        }
    };
}
