/*
 * Form that registers a new EG account and binds it to the current user. Submitting validates the
 * input, requires the terms checkbox, and calls bindRegister with the MD5 of the password. Success
 * then logs in with the same credentials. That login adds a "0" binding, stores the account
 * through regAccDone, reports the bind result and finishes the activity. The close button either
 * cancels the whole bind, when accountMissing is set, or returns to the "BindAll" screen.
 */
package com.cyleren.sdk.fragment;

import app.account.LoginCallback;
import app.account.AccountManager;
import app.account.NetworkManager;
import app.account.SdkManager;
import app.util.DialogUtil;
import app.util.ErrorMessage;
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
import android.widget.ImageView;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.activity.DisclaimersActivity;
import com.cyleren.sdk.bean.EGUserInfo;

public class LoginBandingEGAccountFragment extends BaseFragment {

    public static String TAG = "LoginBandingEGAccountFragment";
    public View view;
    public Activity mActivity;
    public Button bandingBtn;
    public ImageView closeBtn;
    public Button serviceBtn;
    public ImageView selectIb;
    public EditText pwdEt;
    public EditText accountEt;
    /**
     * Captured on each submit and read again by the asynchronous callback; regAccDone receives the
     * raw password and hashes it itself.
     */
    public String pwd;
    public String account;

    private void initListeners() {
        SdkUtils.logDebug(TAG, "initListeners...");

        bandingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwd = pwdEt.getText().toString();
                account = accountEt.getText().toString();

                String errorHint = SdkUtils.validateLoginForm(context, account, pwd);
                if (errorHint != null) {
                    DialogUtil.showToast(context, errorHint);
                    return;
                }

                // Only the exact tag "no" blocks submission, so an untagged checkbox counts as
                // accepted.
                String status = (String) selectIb.getTag();
                if ("no".equals(status)) {
                    DialogUtil.showToast(context, ResourceUtils.getString(context, "eg_string_user_reg_not_checked_hint"));
                    return;
                }

                // The loading dialog stays up across both network calls. It is dismissed on a
                // bindRegister failure or in the login result.
                DialogUtil.showLoginLoading(context);
                NetworkManager.getInstance().bindRegister(account, SdkUtils.md5Hex(pwd), callback);
            }
        });

        // Both drawables are resolved once, when the listeners are set up.
        final Drawable selected = ResourceUtils.getDrawable(context, "eg_new_reg_fuwu_selected_gb");
        final Drawable unSelected = ResourceUtils.getDrawable(context,"eg_new_reg_fuwu_unselected_gb");
        selectIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String status = (String) selectIb.getTag();
                // Anything but "yes", including no tag at all, toggles to checked.
                if ("yes".equals(status)) {
                    selectIb.setTag("no");
                    selectIb.setBackground(unSelected);
                } else {
                    selectIb.setTag("yes");
                    selectIb.setBackground(selected);
                }
            }
        });

        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DisclaimersActivity.class);
                context.startActivity(intent);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // accountMissing is cleared by the bind-all screen's EG button. When it is still
                // set, closing reports EG_CODE_CANCEL with no user and finishes instead of
                // returning to "BindAll".
                if (AccountManager.getInstance().accountMissing) { //账户丢失
                    SdkManager.getInstance().notifyBindFinalResult(EGSDK.EG_CODE_CANCEL, null);
                    mActivity.finish();
                    return;
                }

                AllFragemntCollectionActivity.getInstance().createFragmentForDialog("BindAll");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // Inflated through View.inflate with the cached context rather than the supplied inflater;
        // mActivity is set first because getView needs it.
        view = View.inflate(context, ResourceUtils.getLayoutId(context, "eg_new_account_banding_eg_fragment_layout"), null);
        bandingBtn = (Button) getView("eg_new_pay_reg_or_banding_btn");
        serviceBtn = (Button) getView("eg_new_pay_reg_banding_service_btn");
        selectIb = (ImageView) getView("eg_new_pay_reg_banding_select_ib");
        pwdEt = (EditText) getView("eg_new_pay_reg_banding_input_pwd_et");
        accountEt = (EditText) getView("eg_new_pay_reg_banding_account_et");
        closeBtn = (ImageView) getView("eg_new_bind_eg_close_btn");

        return this.view;
    }

    private View getView(String id) {
        int viewId = ResourceUtils.getViewId(mActivity, id);
        return view.findViewById(viewId);
    }

    public NetworkManager.ResultCallback callback = new NetworkManager.ResultCallback() {
        @Override
        public void onResult(int result, NetworkManager.NetResult responseData) {
            if (result == 0) {
                // A successful registration is followed by a normal login with the same account
                // and hashed password, and that login supplies the user info for the binding.
                NetworkManager.getInstance().login(account, SdkUtils.md5Hex(pwd), new LoginCallback() {
                    @Override
                    public void onLoginResult(int code, EGUserInfo egUserInfo) {
                        DialogUtil.dismissDialog(context);
                        if (code != 0) {
                            DialogUtil.showToast(context, ErrorMessage.getErrorMessage(context, code));
                            return;
                        }

                        DialogUtil.showToast(context, ResourceUtils.getString(context, "eg_new_pay_banding_header"));
                        // The binding is recorded under type "0" before regAccDone notifies the
                        // login listeners and sets login type 0.
                        newBindInfoByVistorBound("0", egUserInfo);
                        regAccDone(account, pwd, code, egUserInfo);

                        SdkManager.getInstance().notifyBindFinalResult(code, egUserInfo);
                        context.finish();
                    }
                });
            } else {
                DialogUtil.dismissDialog(context);
                DialogUtil.showToast(context, ErrorMessage.getErrorMessage(context, result));
            }
        }
    };


}
