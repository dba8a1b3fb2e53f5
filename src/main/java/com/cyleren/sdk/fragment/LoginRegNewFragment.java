/*
 * Registration screen of a login/register dialog. onCreateView inflates the layout and looks up
 * each widget by resource name, then onActivityCreated wires the click handlers and paints the
 * header tabs with the register tab active. Pressing register runs doReg, which validates the
 * form, checks the terms box, hashes the password and sends a register request. regNetCallback
 * then logs in with the same name and hash and, on success, finishes the host activity and hands
 * the result to regAccDone. doReg fills the username, pwd and md5Pwd fields that the callbacks
 * read, so they must be set before the request is sent.
 */
package com.cyleren.sdk.fragment;

import app.account.LoginCallback;
import app.account.AccountManager;
import app.account.NetworkManager;
import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.activity.DisclaimersActivity;
import com.cyleren.sdk.bean.EGUserInfo;

public class LoginRegNewFragment extends BaseFragment {

    public static final String TAG = "LoginRegNewFragment";
    public EditText et_username;
    public String username;
    public EditText et_pwd;
    public String pwd;
    /**
     * Hex MD5 of the trimmed password; this, not the plain text, is sent for both the registration
     * and the follow-up login.
     */
    public String md5Pwd;
    public ImageButton mBackBtn;
    public ImageButton reg_image;
    public Activity mActivity;
    public Button reg_btn;
    public View view;
    public Button reg_service;
    public RelativeLayout eg_new_image_eye;
    public ImageView eg_new_image_eye_now;


    /*
     * 眼睛初始状态
     */
    public boolean isHideFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity must be set before any getView call, because getView resolves ids through it.
        mActivity = getActivity();
        // The view field must be assigned before the lookups below, since getView searches inside
        // it.
        view = View.inflate(context, ResourceUtils.getLayoutId(context, "eg_new_account_reg_fragment_layout"), null);
        reg_btn = (Button) getView("eg_reg_btn_register");
        reg_service = (Button) getView("eg_reg_btn_service_text");
        reg_image = (ImageButton) getView("eg_reg_btn_service_image");
        et_username = (EditText) getView("eg_reg_et_input_username");
        et_pwd = (EditText) getView("eg_reg_et_input_pwd");
        // The password field starts masked, matching the initial true value of isHideFirst.
        et_pwd.setTransformationMethod(new PasswordTransformationMethod());
        mBackBtn = (ImageButton) getView("eg_new_reg_back_btn");
        eg_new_image_eye = (RelativeLayout) getView("eg_new_image_eye");
        eg_new_image_eye_now = (ImageView) getView("eg_new_image_eye_now");


        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are attached here, after onCreateView has filled the widget fields; running
        // this earlier would dereference null widgets.
        initListeners();
        changeHeaderListeners();
        super.onActivityCreated(savedInstanceState);
        setBackImage(mBackBtn);
    }

    /**
     * Paints two header tabs, login on the left and register on the right, and makes each tab
     * switch the dialog's fragment through AllFragemntCollectionActivity. One pair of selected and
     * unselected logo drawables and one pair of colours serve both tabs.
     */
    private void changeHeaderListeners() {
        LinearLayout left_btn = (LinearLayout) getView("eg_new_fragment_header_left_btn");
        final ImageView left_iv = (ImageView) getView("eg_new_fragment_header_left_image");
        final TextView left_tv = (TextView) getView("eg_new_fragment_header_left_tv");
        LinearLayout right_btn = (LinearLayout) getView("eg_new_fragment_header_right_btn");
        final ImageView right_iv = (ImageView) getView("eg_new_fragment_header_right_image");
        final TextView right_tv = (TextView) getView("eg_new_fragment_header_right_tv");

        final Drawable left_unselected = ResourceUtils.getDrawable(context, "eg_new_login_unselected_logo");
        final Drawable left_selected = ResourceUtils.getDrawable(context, "eg_new_login_selected_logo");
        final int color_selected = ResourceUtils.getColor(context, "eg_color_title_login_bule");
        final int color_unselected = ResourceUtils.getColor(context, "eg_edit_color_title_main_white");
        final Drawable right_selected = ResourceUtils.getDrawable(context, "eg_new_login_header_selected");

        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlight the login tab and dim the register tab before asking the host to show
                // the "Login" fragment.
                left_iv.setBackground(left_selected);
                left_tv.setTextColor(color_selected);
                right_iv.setBackground(left_unselected);
                right_tv.setTextColor(color_unselected);

                AllFragemntCollectionActivity.getInstance().createFragmentForDialog("Login");
            }
        });
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right_iv.setBackground(left_selected);
                right_tv.setTextColor(color_selected);
                left_iv.setBackground(left_unselected);
                left_tv.setTextColor(color_unselected);

                AllFragemntCollectionActivity.getInstance().createFragmentForDialog("Reg");
            }
        });


        // Initial state: this is the register screen, so the right tab starts highlighted without
        // waiting for a click.
        right_iv.setBackground(left_selected);
        right_tv.setTextColor(color_selected);
        left_iv.setBackground(left_unselected);
        left_tv.setTextColor(color_unselected);
    }

    private void initListeners() {
        // Auto-login is turned off as soon as the screen is set up, and again in doReg.
        AccountManager.getInstance().setAutoLogin(false);

        final Drawable reg_select = ResourceUtils.getDrawable(context, "eg_new_reg_fuwu_selected_gb");
        final Drawable reg_unselect = ResourceUtils.getDrawable(context, "eg_new_reg_fuwu_unselected_gb");

        reg_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms checkbox state lives in the button's tag as "yes" or "no"; any other
                // tag, including none, counts as unchecked here, so the first tap sets it to
                // "yes".
                if ("yes".equals(reg_image.getTag())) {
                    reg_image.setTag("no");
                    reg_image.setBackground(reg_unselect);
                } else {
                    reg_image.setTag("yes");
                    reg_image.setBackground(reg_select);
                }
            }
        });

        reg_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "LoginRegNewFragment----> open DisclaimersNewActivity.class");
                // Shows the service terms in a separate DisclaimersActivity started from the
                // fragment's context.
                Intent intent = new Intent(context, DisclaimersActivity.class);
                LoginRegNewFragment.this.context.startActivity(intent);
            }
        });


        reg_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doReg();
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns the dialog to the "Loginentry" fragment instead of closing it.
                AllFragemntCollectionActivity.getInstance().createFragmentForDialog("Loginentry");
            }
        });

        eg_new_image_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isHideFirst true means the password is currently masked, so a tap reveals it and
                // shows the open-eye icon; the else branch masks it again.
                if (isHideFirst == true) {
                    eg_new_image_eye_now.setBackground(ResourceUtils.getDrawable(context, "eg_new_eye_open"));
                    HideReturnsTransformationMethod hideP = HideReturnsTransformationMethod.getInstance();
                    et_pwd.setTransformationMethod(hideP);//显示密码
                    isHideFirst = false;
                } else {
                    eg_new_image_eye_now.setBackground(ResourceUtils.getDrawable(context, "eg_new_eye_close"));
                    PasswordTransformationMethod tran = PasswordTransformationMethod.getInstance();
                    et_pwd.setTransformationMethod(tran);//隐藏密码
                    isHideFirst = true;
                }

                // Swapping the transformation method can move the cursor, so it is put back after
                // the last character; for "abc123" the selection becomes 6.
                int pwdLength = et_pwd.getText().toString().length();
                et_pwd.setSelection(pwdLength);
            }
        });
    }

    /**
     * Registration entry point. It stops at the first failing check and shows a toast; otherwise
     * it shows a loading dialog that regNetCallback later dismisses.
     */
    private void doReg() {
        AccountManager.getInstance().setAutoLogin(false);
        // Both inputs are trimmed, so "  alice " registers as "alice", and a password loses its
        // outer spaces before validation and hashing.
        username = et_username.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        // A null result means the form passed; any non-null string is the message to show.
        String errorMsg = SdkUtils.validateLoginForm(context, username, pwd);
        if (errorMsg != null) {
            DialogUtil.showToast(context, errorMsg);
            return;
        }
        // Only an explicit "no" tag blocks registration; a tag that was never set is not "no", so
        // the request goes ahead.
        if ("no".equals(reg_image.getTag())) {
            DialogUtil.showToast(context, ResourceUtils.getString(context, "eg_string_user_reg_not_checked_hint"));
            return;
        }
        DialogUtil.showLoginLoading(context);
        // The hash is kept in md5Pwd because regNetCallback reuses it for the login that follows a
        // successful registration.
        md5Pwd = SdkUtils.md5Hex(pwd);
        NetworkManager.getInstance().requestRegister(username, md5Pwd, regNetCallback);
    }

    /**
     * Result code 0 means the account was created; the loading dialog then stays up through the
     * automatic login and is dismissed in either login outcome. Any other code dismisses it at
     * once and shows the text ErrorMessage maps to that code.
     */
    public NetworkManager.ResultCallback regNetCallback = new NetworkManager.ResultCallback() {

        @Override
        public void onResult(int resultCode, NetworkManager.NetResult netResult) {
            if (resultCode == 0) {
                NetworkManager.getInstance().login(username, md5Pwd, new LoginCallback() {

                    @Override
                    public void onLoginResult(int resultCode, EGUserInfo userInfo) {
                        DialogUtil.dismissDialog(context);
                        if (resultCode == 0) {
                            // The host activity is finished before regAccDone receives the
                            // credentials and user info; the plain password is passed along, not
                            // the hash.
                            context.finish();
                            regAccDone(username, pwd, resultCode, userInfo);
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
     * Looks up a child of the inflated layout by its resource name, resolved at run time through
     * ResourceUtils, rather than by a generated id constant.
     */
    private View getView(String name) {
        return view.findViewById(ResourceUtils.getViewId(mActivity, name));
    }
}
