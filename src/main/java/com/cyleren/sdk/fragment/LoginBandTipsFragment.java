/*
 * Screen that asks a guest whether to continue as a guest or bind an account. The guest button
 * finishes the login with the current user info through notifyFastLoginByFragment, which closes
 * the activity. The relate button clears needBind and opens "BindAll", so back on that screen
 * returns here.
 */
package com.cyleren.sdk.fragment;

import app.account.AccountManager;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.bean.EGUserInfo;

public class LoginBandTipsFragment extends BaseFragment {

    public static String TAG = "LoginBandTipsFragment";
    public View mView;
    public Activity mActivity;
    public Button guestLoginBtn;
    public Button relateBtn;

    private View getView(String id) {
        int viewId = ResourceUtils.getViewId(mActivity, id);
        return mView.findViewById(viewId);
    }

    private void initListener() {
        // Auto-login stays off unless the guest button's path turns it back on through
        // notifyFastLoginByFragment.
        AccountManager.getInstance().setAutoLogin(false);
        guestLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkUtils.logDebug(TAG, TAG + "-->click guest login again...");
                EGUserInfo egUserInfo = AccountManager.getInstance().getUserInfo();
                // The current user is passed as is. notifyFastLoginByFragment parses its
                // thirdAccountType into the login type.
                notifyFastLoginByFragment(EGSDK.EG_CODE_SUCCESS, egUserInfo);
            }
        });

        relateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkUtils.logDebug(TAG, TAG+"-->click relate...");
                AccountManager.getInstance().needBind = false;
                AllFragemntCollectionActivity.getInstance().createFragmentForDialog("BindAll");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initListener();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourceUtils.getLayoutId(context, "eg_new_login_guest_bind_tips_fragment_layout"), null);
        // mActivity must be set before getView, which resolves ids through it.
        mActivity = getActivity();

        guestLoginBtn = (Button) getView("eg_new_login_bind_tip_guest_login");
        relateBtn = (Button) getView("eg_new_login_bind_tip_relate_btn");

        return mView;
    }
}
