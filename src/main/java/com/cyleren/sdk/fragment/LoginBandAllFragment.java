/*
 * Screen that shows which sign-in methods the current user has bound and lets them bind or unbind
 * them: EG account ("0"), Facebook ("2") and Google ("4"). onCreateView finds the views, and
 * initText first marks every row unbound. For a non-visitor it then fetches bind info from the
 * server and refreshView applies it on the UI thread. Binding a third party sets bindType, runs
 * that provider's login into thirdBindCallback, and then either fast-registers a visitor or
 * reloads the bind info. Unbinding goes through doRemoveBindOrTips, which waits out a period after
 * the last recorded bind time.
 */
package com.cyleren.sdk.fragment;

import app.account.BindInfoCallback;
import app.account.LoginCallback;
import app.account.AccountManager;
import app.account.NetworkManager;
import app.account.SdkManager;
import app.account.BindManager;
import app.util.DateUtil;
import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.PrefsStore;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.bean.BindInfo;
import com.cyleren.sdk.bean.EGUserInfo;
import com.cyleren.sdk.third.facebook.Fb;
import com.cyleren.sdk.third.google.Gp;

import java.util.Map;

public class LoginBandAllFragment extends BaseFragment {

    public static String TAG = "LoginBandAllFragment";
    /**
     * Label templates in which "+++" is replaced by an account name, or by the "not bound" or
     * "bound" string.
     */
    public String bindAllEgTv;
    public String bindAllFbTv;
    public String bindAllGpTv;
    public View mView;
    public TextView mEGAccTv;
    public TextView mFBAccTv;
    public TextView mGPAccTv;
    public Button mEGBindBtn;
    public Button mFBBindBtn;
    public Button mGPBindBtn;
    public ImageButton mBackBtn;
    public Activity mActivity;
    public Button mFBRmBindBtn;
    public Button mGPRmBindBtn;
    /**
     * Provider being bound, written by the click handlers and read later by the asynchronous
     * callbacks; the default 2 makes a visitor bind fall through to Facebook.
     */
    public int bindType = 2;

    private void initListener() {
        SdkUtils.logDebug(TAG, TAG+"--------->initListeners");
        // Auto-login is switched off while this screen is set up; the success paths below switch
        // it back on.
        AccountManager.getInstance().setAutoLogin(false);
        mEGBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkUtils.logDebug(TAG, "call banding eg acc...");
                // Clearing accountMissing makes the EG bind screen's close button come back to
                // "BindAll" instead of cancelling and finishing.
                AccountManager.getInstance().accountMissing = false;
                AllFragemntCollectionActivity.getInstance().createFragmentForDialog("BindAccount");
            }
        });

        mFBBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkUtils.logDebug(TAG,"call banding Facebook acc...");
                bindType = 2;
                NetworkManager.getInstance().loginFacebookAsync(thirdBindCallback);
            }
        });

        mGPBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkUtils.logDebug(TAG,"call banding google acc...");
                bindType = 4; //gp
                NetworkManager.getInstance().loginGoogle(thirdBindCallback);
            }
        });

        mFBRmBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkUtils.logDebug(TAG,"call remove banding Facebook acc...");
                doRemoveBindOrTips(2);
            }
        });

        mGPRmBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkUtils.logDebug(TAG,"call remove banding google acc...");
                doRemoveBindOrTips(4);
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // needBind is cleared when this screen is opened from the tips screen's relate
                // button. In that case back returns to "BindTips"; otherwise the activity just
                // finishes.
                if (AccountManager.getInstance().needBind) { //不显示tips
                    mActivity.finish();
                    return;
                }
                AllFragemntCollectionActivity.getInstance().createFragmentForDialog("BindTips");
            }
        });
    }

    private void doRemoveBindOrTips(int type) {
        // Unbinding is allowed only when the current timestamp exceeds the saved bind time by more
        // than 60*60 = 3600 units. For example, a time saved at 1000 can be removed at 4700 (a
        // difference of 3700), but at 4000 (a difference of 3000) only the tip toast is shown.
        long bindTime = PrefsStore.getBindTime(context, type);
        if (DateUtil.getCurrentTimestamp() - bindTime > 60*60) {
            removeBindAcc(type);
        } else {
            DialogUtil.showToast(context, ResourceUtils.getString(context, "eg_new_unbind_time_no_bind_tips"));
        }
    }


    private void initText() {
        bindAllEgTv = ResourceUtils.getString(context, "eg_string_login_bind_all_eg_tv");
        bindAllFbTv = ResourceUtils.getString(context, "eg_string_login_bind_all_fb_tv");
        bindAllGpTv = ResourceUtils.getString(context, "eg_string_login_bind_all_gp_tv");

        // Every row starts unbound. Only a logged-in non-visitor triggers the server request that
        // fills in the real state.
        initTextVisitor();

        EGUserInfo egUserInfo = AccountManager.getInstance().getUserInfo();
        if (egUserInfo != null && !egUserInfo.isVisitor()) {
            //初始化绑定信息
            initTextNoVisit();
        }
    }

    private void initTextByBindType(Map<String, String> bindMaps, String bindAllEgTv, String bindAllFbTv, String bindAllGpTv) {
        // Key "0" shows the EG account name and hides its bind button. For example, {"0":"abc"}
        // turns the EG label into the template with "abc" in place of "+++". Keys "2" and "4" mark
        // the provider as bound. Any other key resets all three rows to unbound, including rows
        // set earlier in this loop.
        for(String key : bindMaps.keySet()) {
            if (key.equals("0")) {
                mEGBindBtn.setVisibility(View.GONE);
                String acc = bindMaps.get("0");
                String txt = bindAllEgTv.replace("+++", acc);
                mEGAccTv.setText(txt);
            } else if(key.equals("2")) {
                showBindByType(mFBBindBtn, mFBRmBindBtn, mFBAccTv, bindAllFbTv);
            } else if (key.equals("4")) { //gp
                showBindByType(mGPBindBtn, mGPRmBindBtn, mGPAccTv, bindAllGpTv);
            } else {
                initTextVisitor();
            }
        }
    }

    private void initTextVisitor() {
        mEGAccTv.setText(bindAllEgTv.replace("+++", ResourceUtils.getString(context, "eg_string_login_bind_all_not_bind_tv")));
        mFBAccTv.setText(bindAllFbTv.replace("+++", ResourceUtils.getString(context, "eg_string_login_bind_all_not_bind_tv")));
        mGPAccTv.setText(bindAllGpTv.replace("+++", ResourceUtils.getString(context, "eg_string_login_bind_all_not_bind_tv")));
        //屏蔽移除按钮
        mFBRmBindBtn.setVisibility(View.GONE);
        mGPRmBindBtn.setVisibility(View.GONE);

        mEGBindBtn.setVisibility(View.VISIBLE);
        mFBBindBtn.setVisibility(View.VISIBLE);
        mGPBindBtn.setVisibility(View.VISIBLE);
    }


    public NetworkManager.ResultCallback thirdBindCallback = new NetworkManager.ResultCallback() {
        @Override
        public void onResult(int result, NetworkManager.NetResult responseData) {
            DialogUtil.dismissDialog(context);

            // The saved bind time is what doRemoveBindOrTips later checks before allowing an
            // unbind. On failure a Google session is revoked so the next attempt starts a fresh
            // sign-in.
            if (result == 0) {
                //更新绑定时间
                PrefsStore.saveBindTime(context, bindType);
                doLoginByVisitor();
            } else {
                DialogUtil.showToast(context, ErrorMessage.getErrorMessage(context, result));
                if (bindType == 4) { //gp
                    Gp.getInstance().revokeAccess();
                }
            }
        }
    };

    private void doLoginByVisitor() {
        EGUserInfo egUserInfo = AccountManager.getInstance().getUserInfo();
        if (egUserInfo != null) {
            // A visitor is converted by fast-registering with the third-party identity. A
            // non-visitor only needs its bind info reloaded and, for Google, its session revoked.
            if (egUserInfo.isVisitor()) {
                if (bindType == 4) { //gp
                    loginGpByBind();
                } else {
                    loginFbByBind();
                }
            } else {
                AccountManager.getInstance().setAutoLogin(true);
                DialogUtil.showToast(context, ResourceUtils.getString(context, "eg_new_pay_banding_header"));
                initTextNoVisit();

                if (bindType == 4) { //gp
                    Gp.getInstance().revokeAccess();
                }

            }
        } else {
            // A missing user shows the error message for code -1.
            DialogUtil.showToast(context, ErrorMessage.getErrorMessage(context, -1));
        }
    }

    private void loginFbByBind() {
        // Token and name are read from the values Fb.FbUserInfo holds after the Facebook login;
        // "2" tags the registration as Facebook.
        String fbToken = Fb.FbUserInfo.getBtoken();
        String userName = Fb.FbUserInfo.Name;
        DialogUtil.showLoginLoading(context);
        NetworkManager.getInstance().fastRegister(fbToken, "2", userName, false, mBindFastLoginCallback);
    }

    private void loginGpByBind() {
        // Google passes its user id as the token argument, tagged "4".
        String gpToken = Gp.GpUserInfo.UserId;
        String userName = Gp.GpUserInfo.Name;
        DialogUtil.showLoginLoading(context);
        NetworkManager.getInstance().fastRegister(gpToken, "4", userName, false, mBindFastLoginCallback);
    }

    public LoginCallback mBindFastLoginCallback = new LoginCallback() {
        @Override
        public void onLoginResult(int code, EGUserInfo egUserInfo) {
            DialogUtil.dismissDialog(context);

            // On success the new account type becomes the login type, the binding is added to
            // BindManager, listeners are notified and the activity finishes. On failure auto-login
            // stays off and the toast is shown only while the fragment is still attached.
            if (code == 0) {
                AccountManager.getInstance().setAutoLogin(true);
                AccountManager.getInstance().setLoginType(Integer.valueOf(egUserInfo.thirdAccountType));
                if (egUserInfo.thirdAccountType.equals("4")) {
                    Gp.getInstance().revokeAccess();
                }
                initTextNoVisit(); //更新绑定信息

                newBindInfoByVistorBound(egUserInfo.thirdAccountType, egUserInfo);
                AccountManager.getInstance().notifyLoginDone(code, egUserInfo);
                context.finish();
            } else {
                AccountManager.getInstance().setAutoLogin(false);
                if (getActivity() != null) {
                    DialogUtil.showToast(context, ErrorMessage.getErrorMessage(getActivity(), code));
                }
            }
        }
    };


    private void initTextNoVisit() {
        // The loading dialog is dismissed in the callback whatever the result. A successful fetch
        // also reports EG_CODE_SUCCESS to the bind listeners before the view is refreshed.
        DialogUtil.showLoginLoading(context);

        NetworkManager.getInstance().requestBindInfo(new BindInfoCallback() {
            @Override
            public void onBindInfoResult(int result, BindInfo responseData) {
                SdkUtils.logDebug(TAG, "bind info ..." + result);
                DialogUtil.dismissDialog(context);

                if (result == 0) {
                    Map<String, String> bindMaps = responseData.getBindInfoMap();
                    SdkManager.getInstance().notifyBindFinalResult(EGSDK.EG_CODE_SUCCESS, AccountManager.getInstance().getUserInfo());
                    refreshView(bindMaps, bindAllEgTv, bindAllFbTv, bindAllGpTv);
                } else {
                    DialogUtil.showToast(context, ErrorMessage.getErrorMessage(context, result));
                }
            }
        });
    }

    private void refreshView(final Map<String, String> bindMaps, final String bindAllEgTv, final String bindAllFbTv, final String bindAllGpTv) {
        // The view changes are posted to the UI thread. Resetting to unbound first means a
        // provider missing from the map shows as unbound. For example, {"4":...} leaves Facebook
        // unbound and marks Google bound.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initTextVisitor();
                initTextByBindType(bindMaps, bindAllEgTv, bindAllFbTv, bindAllGpTv);
            }
        });
    }

    private void showBindByType(Button bindBtn, Button removeBindBtn, TextView accountTv, String txt) {
        bindBtn.setVisibility(View.GONE);
        removeBindBtn.setVisibility(View.VISIBLE);
        txt = txt.replace("+++", ResourceUtils.getString(context, "eg_string_login_bind_all_bound_tv"));
        accountTv.setText(txt);
    }

    private void removeBindAcc(final int type) {
        DialogUtil.showLoginLoading(context);

        // The type goes to the server as a string, for example 4 becomes "4".
        NetworkManager.getInstance().removeThirdBind(type+"", new NetworkManager.ResultCallback() {
            @Override
            public void onResult(int result, NetworkManager.NetResult responseData) {
                DialogUtil.dismissDialog(context);

                if (result == 0) {
                    initTextNoVisit();
                    DialogUtil.showToast(context, ResourceUtils.getString(context, "eg_new_string_remove_bind_third"));
                    AccountManager.getInstance().setAutoLogin(true);
                    // If the removed provider is the one used for the current login, the login
                    // type is reset to -1.
                    if (AccountManager.getInstance().getLoginType() == type) {
                        AccountManager.getInstance().setLoginType(-1);
                    }
                    if (type == 4) { //gp
                        Gp.getInstance().revokeAccess();
                    }
                } else if(result == 2029) {
                    BindManager.getInstance().guestBound = false;
                    DialogUtil.showErrorAlert(context, ResourceUtils.getString(context, "eg_new_string_remove_bind_dialog_tips"));
                } else {
                    DialogUtil.showToast(context, ErrorMessage.getErrorMessage(context, result));
                }
            }
        });
    }


    private View getView(String id) {
        // Looks up the view id by resource name at runtime. This works only after mView is
        // inflated and mActivity is set, which onCreateView does first.
        int viewId = ResourceUtils.getViewId(mActivity, id);
        return mView.findViewById(viewId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are attached here because onCreateView has already found the buttons.
        initListener();
        super.onActivityCreated(savedInstanceState);
        setBackImage(mBackBtn);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the returned root is not attached to
        // container.
        mView = inflater.inflate(ResourceUtils.getLayoutId(context, "eg_new_login_bind_all_fragment_layout"), null);
        mActivity = getActivity();

        mEGAccTv = (TextView) getView("eg_new_bind_all_eg_tv");
        mFBAccTv = (TextView) getView("eg_new_bind_all_fb_tv");
        mGPAccTv = (TextView) getView("eg_new_bind_all_gp_tv");
        mEGBindBtn = (Button) getView("eg_new_bind_all_eg_bind_btn");
        mFBBindBtn = (Button) getView("eg_new_bind_all_fb_bind_btn");
        mGPBindBtn = (Button) getView("eg_new_bind_all_gp_bind_btn");
        mBackBtn = (ImageButton) getView("eg_new_login_bind_all_back_btn");
        mFBRmBindBtn = (Button) getView("eg_new_bind_all_fb_remove_bind_btn");
        mGPRmBindBtn = (Button) getView("eg_new_bind_all_gp_remove_bind_btn");

        initText(); //初始化文本信息

        return mView;
    }
}
