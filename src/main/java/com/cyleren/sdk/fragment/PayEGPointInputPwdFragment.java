/*
 * Collects an EG point password and pays an order with it. onCreateView inflates the layout and
 * binds the views, then onActivityCreated fills in the balance and price texts and wires up the
 * buttons. On confirm, the password is validated and a loading dialog is shown. A stored order id
 * is then reused, or a new one is requested through callback, which saves it before calling
 * resumeEGPoint; payCallBack ends the flow. The order id stays in PrefsStore across retries until
 * onDestroy clears it, and pwd and wrongPwdCount are shared between the click handler and the
 * callbacks.
 */
package com.cyleren.sdk.fragment;

import app.account.NetworkManager;
import app.account.PayManager;
import app.account.SdkManager;
import app.util.ErrorMessage;
import app.util.DialogUtil;
import app.util.PrefsStore;
import app.util.SdkUtils;
import app.util.ResourceUtils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.pay.egpoint.EGPointPay;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

public class PayEGPointInputPwdFragment extends BaseFragment {
    public View view;
    public Activity mActivity;
    public TextView amountMoney;
    public EditText pwdEt;
    public Button confirmBtn;
    public TextView egpointTv;
    public ImageButton closeBtn;
    public static String TAG = "PayEGPointInputPwdFragment";
    public String pwd;
    /**
     * Counts replies with status 2007 during this fragment's life; payCallBack finishes the
     * payment as failed once the count goes past 2.
     */
    public int wrongPwdCount =0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(context, ResourceUtils.getLayoutId(context, "eg_new_pay_egpay_input_fragment_layout"), null);
        // mActivity must be set before the getView calls below, because getView resolves ids
        // through it.
        mActivity = getActivity();
        amountMoney = (TextView) getView("eg_new_pay_input_orderid_number_tv");
        pwdEt = (EditText) getView("eg_new_pay_egpoint_input_pwd_et");
        confirmBtn = (Button) getView("eg_new_pay_input_ensure_buy_btn");
        egpointTv = (TextView) getView("eg_new_pay_egpoint_remainder_tv");
        closeBtn = (ImageButton) getView("eg_new_egpay_close_img");
        return view;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDatas();
        initListeners();
    }

    /**
     * Finds a view of the inflated layout by its resource name.
     */
    private View getView(String name) {
        return view.findViewById(ResourceUtils.getViewId(mActivity, name));
    }

    private void initDatas() {
        // The "+++" placeholder in the string resource is replaced with
        // NetworkManager.egPointBalance.
        String eg_dian = ResourceUtils.getString(context, "eg_new_pay_tv_eg_dian")
                .replace("+++", NetworkManager.egPointBalance);
        egpointTv.setText(eg_dian);
        Map<String, String> params = PayManager.getInstance().params;
        // Without a non-empty server_price the screen hands off to EGPointPay.payEGPoint("only")
        // and stops, so the amount text is never filled.
        if (!params.containsKey("server_price") || params.get("server_price").isEmpty()) {
            EGPointPay.payEGPoint("only");
            return;
        }
        String price = params.get("server_price");
        String sOrderNumber = ResourceUtils.getString(context, "eg_new_pay_choose_orderId_number");
        BigDecimal bigDecimal = new BigDecimal(price);
        DecimalFormat decimalFormat = new DecimalFormat("######");
        // The "+++" slot gets the price as given and "---" gets it times 100 with no decimals; for
        // example "2.50" shows 2.50 and 250.
        sOrderNumber = sOrderNumber.replace("+++", price).replace("---",
                        decimalFormat.format(bigDecimal.doubleValue() * 100));
        amountMoney.setText(sOrderNumber);
        SdkUtils.logDebug(TAG, "sOrderIdNumber = " + sOrderNumber);
    }

    private void initListeners() {
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pwd is kept in a field because callback reads it later, to hash the same
                // password for the order it creates.
                pwd = pwdEt.getText().toString();
                String errorMessage = SdkUtils.validatePassword(mActivity,pwd);
                if (errorMessage != null) {
                    DialogUtil.showToast(context, errorMessage);
                    return;
                }
                // The loading dialog stays up until callback fails or payCallBack replies; both
                // dismiss it.
                DialogUtil.showLoginLoading(context);

                String orderId = PrefsStore.getOrderId(context);
                SdkUtils.logDebug(TAG, "orderId " + orderId);
                // A stored order id from an earlier attempt is reused, so a retry after a rejected
                // password pays the same order; without one, a new id is requested first.
                if (TextUtils.isEmpty(orderId)) {
                    NetworkManager.getInstance().requestPurchaseOrderId("110",callback );
                } else {
                    NetworkManager.getInstance().resumeEGPoint(orderId, SdkUtils.md5Hex(pwd), payCallBack);
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getInstance().showGooglePayOrFinish(getActivity());
            }
        });

    }
    /**
     * Handles the order-id request. On status 0 the message is taken as the order id, saved so
     * later retries reuse it, and paid with the MD5 hex of pwd. Otherwise the dialog is closed and
     * the error is shown.
     */
    public NetworkManager.ResultCallback callback =new NetworkManager.ResultCallback() {

        @Override
        public void onResult(int status, NetworkManager.NetResult result) {
            if (status == 0) {
                String orderId = result.message;
                PrefsStore.saveOrderId(context, orderId);
                NetworkManager.getInstance().resumeEGPoint(orderId, SdkUtils.md5Hex(pwd), payCallBack);
            } else {
                DialogUtil.dismissDialog(context);
                DialogUtil.showToast(context, ErrorMessage.getErrorMessage(context,status));
            }
        }
    };


    public NetworkManager.ResultCallback payCallBack=new NetworkManager.ResultCallback() {       
        @Override
        public void onResult(int status, NetworkManager.NetResult result) {
            // Dismissed first, so every reply clears the loading dialog, whatever the status.
            DialogUtil.dismissDialog(context);
            if (status == 0) {
                PayManager.getInstance().notifyPayResult(EGSDK.EG_CODE_SUCCESS);
                context.finish();
                return;
            } else if (status == 2007) {
                // after the third failure of this kind the payment is given up
                wrongPwdCount = wrongPwdCount + 1;
                // Counts 1 and 2 only show the toast; the third 2007 reply reports failure and
                // finishes. Every non-zero status, including this one, still falls through to the
                // error toast below.
                if (wrongPwdCount > 2) {
                    PayManager.getInstance().notifyPayResult(EGSDK.EG_CODE_FAIL);
                    context.finish();
                }
  
            }
            DialogUtil.showToast(context, ErrorMessage.getErrorMessage(context,status));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the stored order id makes the next opening of this screen request a new order
        // instead of reusing this one.
        PrefsStore.saveOrderId(context, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested again on each resume so the password field is ready for typing.
        pwdEt.setFocusable(true);
        pwdEt.setFocusableInTouchMode(true);
        pwdEt.requestFocus();
    }
}
