/*
 * Shared base for the SDK's login and binding fragments. onCreate caches the host activity and its
 * resources. Subclasses then read context from their onCreateView, which the fragment lifecycle
 * runs after onCreate. The class also gives them common finishing steps: completing a third-party
 * fast login, recording a new binding in BindManager, saving a newly registered account, and
 * starting Facebook or Google fast login. Those logins report back through mFastLoginCallback.
 */
package com.cyleren.sdk.fragment;

import app.account.AccountStore;
import app.account.BindManager;
import app.account.LoginCallback;
import app.account.AccountManager;
import app.account.NetworkManager;
import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.BindInfo;
import com.cyleren.sdk.bean.EGUserInfo;
import com.cyleren.sdk.third.facebook.FbAppEvent;
import com.cyleren.sdk.third.firebase.FirebaseEvent;
import com.cyleren.sdk.third.google.Gp;

import java.util.Map;

public class BaseFragment extends Fragment {
    public static String TAG = "BaseFragment";
    public Activity context;
    public Resources res;

    /**
     * Result codes: 0 means success; 2 shows the Facebook-login tip toast; any other code turns
     * auto-login off, restarts the SDK login flow and shows that code's error message. When a
     * Google session ("4") succeeds, access is revoked before finishing, so the cached Google
     * sign-in is not reused.
     */
    public LoginCallback mFastLoginCallback = new LoginCallback() {
        @Override
        public void onLoginResult(int code, EGUserInfo egUserInfo) {
            SdkUtils.logDebug(TAG, TAG + "loginInUI:code=" + code);
            DialogUtil.dismissDialog(context);

            if (code == 0) {
                if (egUserInfo.thirdAccountType.equals("4")) {
                    Gp.getInstance().revokeAccess();
                }
                notifyFastLoginByFragment(code, egUserInfo);
            } else if(code == 2) {
                DialogUtil.showToast(context, ResourceUtils.getString(context, "eg_new_error_get_fb_login_tips"));
            } else {
                AccountManager.getInstance().setAutoLogin(false);
                EGSDKImpl.getInstance().login();

                if (context != null) {
                    DialogUtil.showToast(context, ErrorMessage.getErrorMessage(context, code));
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkUtils.logDebug(TAG, "--->onCreate");
        //初始化上下文
        context = getActivity();
        // getActivity() can be null if the fragment is detached, in which case res stays null.
        if (context != null)
            res = context.getResources();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SdkUtils.logDebug(TAG, "--->onActivityCreated");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SdkUtils.logDebug(TAG, "--->onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 通过Fragment通知登录结果
     */
    public void notifyFastLoginByFragment(int code, EGUserInfo egUserInfo) {
        // Integer.valueOf parses the account type string, so "4" becomes login type 4; a
        // non-numeric value throws NumberFormatException. The activity is finished before the
        // login listeners are notified.
        AccountManager.getInstance().setAutoLogin(true);
        AccountManager.getInstance().setLoginType(Integer.valueOf(egUserInfo.thirdAccountType));
        context.finish();
        AccountManager.getInstance().notifyLoginDone(code, egUserInfo);
    }

    public void newBindInfoByVistorBound(String type, EGUserInfo egUserInfo) {
        // Reuses the shared BindInfo or creates one, then maps the type to the account. For the
        // same type a second put replaces the earlier account, and the object is written back so a
        // new instance becomes shared.
        BindInfo bindInfos = BindManager.getInstance().bindInfo;
        if (bindInfos == null ) {
            bindInfos = new BindInfo();
        }

        Map<String, String> bindMaps = bindInfos.getBindInfoMap();
        bindMaps.put(type, egUserInfo.account);
        BindManager.getInstance().bindInfo = bindInfos;
    }

    public void regAccDone(String account, String pwd, int code, EGUserInfo userInfo) {
        // Stores two digests: md5Hex(pwd + account) and md5Hex(pwd). For account "a" and password
        // "p" the first is md5Hex("pa"). The trailing "0" matches the login type 0 set below.
        AccountStore.Account acc = new AccountStore.Account(account,
                SdkUtils.md5Hex(pwd+account),
                SdkUtils.md5Hex(pwd),
                "0");
        AccountStore.getInstance().add(acc);

        //设置全局
        AccountManager.getInstance().setAutoLogin(true);
        AccountManager.getInstance().setLoginType(0);
        AccountManager.getInstance().notifyLoginDone(code, userInfo);

        // Registration events go to Facebook and Firebase only after the login listeners have been
        // notified.
        FbAppEvent.logRegEventWithParams(context, "EGAccount");
        FirebaseEvent.getInstance().fireLogRegEventByAcc();
    }


    public void fbLogin() {
        NetworkManager.getInstance().loginFacebook(mFastLoginCallback);
    }

    public void gpLogin() {
        NetworkManager.getInstance().loginFastGoogle(mFastLoginCallback);
    }

    public void setBackImage(ImageButton backImage) {
        Drawable db = ResourceUtils.getDrawable(context, "eg_new_findpwd_back_bg_english");

        // Only non-"zh-CN" locales (compared case-insensitively) get the English back drawable;
        // for zh-CN the layout's own background is kept.
        if (!SdkUtils.getLocaleTag(context).equalsIgnoreCase("zh-CN")) {
            backImage.setBackground(db);
        }
    }
}
