/*
 * Account-binding screen shown during payment. The user enters an account and password and ticks
 * the terms box; the bind button then validates the form, hashes the password and calls
 * bindRegister. On success the callback logs in with the same account and hash, passes the result
 * to regAccDone and shows the bind-success view through EGPointPay. The account, pwd and md5pwd
 * fields carry the values from the click handler to the callbacks, and the close button leaves the
 * flow through SdkManager.showGooglePayOrFinish.
 */
package com.cyleren.sdk.fragment;

import app.account.LoginCallback;
import app.account.NetworkManager;
import app.account.SdkManager;
import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.PrefsStore;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cyleren.sdk.activity.DisclaimersActivity;
import com.cyleren.sdk.bean.EGUserInfo;
import com.cyleren.sdk.pay.egpoint.EGPointPay;

public class PayBandingEGAccountFragment extends BaseFragment {

    public static final String TAG = "PayBandingEGAccountFragment";
    public Activity mActivity;
    public View view;

    public Button bandingBtn;
    public Button serviceBtn;
    public ImageView selectIb;
    public EditText pwdEt;
    public EditText accountEt;
    public String account;
    public String pwd;
    public String md5pwd;
    public ImageButton closeBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(context, ResourceUtils.getLayoutId(context, "eg_new_pay_reg_or_banding_fragment_layout"), null);
        // mActivity is assigned after the inflate but before any getView call, which needs it to
        // resolve ids.
        mActivity = getActivity();

        bandingBtn = (Button) getView("eg_new_pay_reg_or_banding_btn");
        serviceBtn = (Button) getView("eg_new_pay_reg_banding_service_btn");
        selectIb = (ImageView) getView("eg_new_pay_reg_banding_select_ib");
        pwdEt = (EditText) getView("eg_new_pay_reg_banding_input_pwd_et");
        accountEt = (EditText) getView("eg_new_pay_reg_banding_account_et");
        closeBtn = (ImageButton) getView("eg_new_pay_reg_bind_close_btn");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first here, then listeners are attached to the widgets found in onCreateView.
        super.onActivityCreated(savedInstanceState);
        initListeners();
    }

    private void initListeners() {
        SdkUtils.logDebug(TAG, "initListeners...");

        bandingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are read as typed, without trimming, so surrounding spaces go into
                // validation and the hash.
                pwd = pwdEt.getText().toString();
                account = accountEt.getText().toString();

                // A non-null message means validation failed and nothing is sent.
                String errorMsg = SdkUtils.validateLoginForm(context, account, pwd);
                if (errorMsg != null) {
                    DialogUtil.showToast(context, errorMsg);
                    return;
                }
                // The terms state is the tag string; only "no" blocks, so a box with no tag lets
                // the request through.
                if ("no".equals(selectIb.getTag())) {
                    DialogUtil.showToast(context, ResourceUtils.getString(context, "eg_string_user_reg_not_checked_hint"));
                    return;
                }

                // Hashed before the request and kept in md5pwd for the login inside callback.
                md5pwd = SdkUtils.md5Hex(pwd);
                // The loading dialog opened here is closed by callback on every result path.
                DialogUtil.showLoginLoading(context);
                NetworkManager.getInstance().bindRegister(account, md5pwd, callback);

            }
        });


        final Drawable reg_select = ResourceUtils.getDrawable(context, "eg_new_reg_fuwu_selected_gb");
        final Drawable reg_unselect = ResourceUtils.getDrawable(context, "eg_new_reg_fuwu_unselected_gb");

        selectIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the tag between "yes" and "no" and swaps the background to match; a
                // missing tag counts as unchecked and becomes "yes".
                if ("yes".equals(selectIb.getTag())) {
                    selectIb.setTag("no");
                    selectIb.setBackground(reg_unselect);
                } else {
                    selectIb.setTag("yes");
                    selectIb.setBackground(reg_select);
                }
            }
        });

        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, DisclaimersActivity.class);
                PayBandingEGAccountFragment.this.context.startActivity(intent);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getInstance().showGooglePayOrFinish(mActivity);

            }
        });

    }

    /**
     * Code 0 from bindRegister triggers a login with the stored account and hash; any other code
     * closes the dialog and shows the mapped error text.
     */
    public NetworkManager.ResultCallback callback = new NetworkManager.ResultCallback() {

        @Override
        public void onResult(int resultCode, NetworkManager.NetResult netResult) {
            if (resultCode == 0) {
                NetworkManager.getInstance().login(account, md5pwd, new LoginCallback() {

                    @Override
                    public void onLoginResult(int resultCode, EGUserInfo userInfo) {
                        DialogUtil.dismissDialog(context);
                        if (resultCode == 0) {
                            regAccDone(account, pwd, resultCode, userInfo);
                            // Shows the bind-success view, with the first argument read from
                            // stored preferences by PrefsStore.getThirdPay.
                            EGPointPay.showView(PrefsStore.getThirdPay(context), EGPointPay.EGPOINT_PAY_BANDING_SUCCES);

                        } else {
                            DialogUtil.showToast(context, ErrorMessage.getErrorMessage(context, resultCode));
                        }
                    }
                });

            } else {
                DialogUtil.dismissDialog(context);
                DialogUtil.showToast(context, ErrorMessage.getErrorMessage(context, resultCode));
            }
        }
    };


    /**
     * Resolves a widget in the inflated layout by resource name through mActivity.
     */
    private View getView(String name) {
        return view.findViewById(ResourceUtils.getViewId(mActivity, name));
    }
}
