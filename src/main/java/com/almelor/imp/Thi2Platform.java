/*
 * Connects a WebView game to EGSDK, EgAdMgr and Fb: JavaScript requests arrive as LdJson through
 * the inherited callNative, and results go back through LdUtil.callJs as LdJson commands or plain
 * strings. ISdkPlatform.Init stores the activity and WebView, then calls InnerInit. InnerInit
 * installs the login callback, initializes EGSDK with APP_ID and channel_id, and runs onSdkOk,
 * which records first launch, logs start events and sets up ads. Most request handlers post their
 * SDK call to the UI thread and return at once, so the returned string carries no outcome.
 * Outcomes come back later through callbacks, and lifecycle methods forward straight to EGSDK.
 */
package com.almelor.imp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.almelor.util.LdJson;
import com.almelor.util.LdUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.mgr.EgAdMgr;
import com.cyleren.sdk.third.facebook.Fb;

import java.util.HashMap;
import java.util.Map;

public class Thi2Platform extends ISdkPlatform {

    private static final String ADJUST_TOKEN = "YOUR_ADJUST_TOKEN";
    private static final String APP_ID = "YOUR_APP_ID";

    /**
     * Storage key whose stored value decides first launch: empty or absent means first launch, and
     * onSdkOk writes "1" under it.
     */
    private static final String FIRST_APP = "first_app";

    /**
     * Read once, by the EGSDK.init call in InnerInit; setResponse replaces it, which only affects
     * an init that runs afterwards.
     */
    private String channel_id = "104";

    @Override
    public void onAppCreate(final Application app) {
        // Every callback body is empty, so the registration adds no behaviour beyond keeping this
        // listener attached to the Application.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Runs from ISdkPlatform.Init after mActiivty and mWebView are set, which the callbacks below
     * depend on. The login callback is installed before EGSDK.init, and onSdkOk runs as soon as
     * init returns, without waiting for any init result.
     */
    @Override
    protected final void InnerInit(Bundle bundle) {
        // A success code sends an onLoginSuccess command carrying user fields to JS and then calls
        // mActiivty.hide; a logout code sends onLoginOut; any other code is ignored.
        EGSDK.getInstance().setLoginCallback(new EGSDK.LoginCallback() {
            @Override
            public void onLoginResult(int code,EGSDK.UserInfo userInfo) {
                // 0: 登录成功, 3: 登出
                if (code == EGSDK.EG_CODE_SUCCESS) {
                    LdJson ldJson = new LdJson();
                    ldJson.addStr("cmd","onLoginSuccess");
                    onOpUser(userInfo,ldJson);
                    mActiivty.hide();
                } else if (code == EGSDK.EG_CODE_USER_LOGOUT) {
                    onLoginOut();
                }
            }
        });
        EGSDK.getInstance().init(mActiivty, APP_ID, channel_id, bundle);
        onSdkOk();
    }

    @Override
    protected void onSdkOk() {
        // The "1" is stored before the install events are logged, so a later onSdkOk call finds a
        // non-empty value and does not log install again.
        if (isFirstApp()) {
            mActiivty.setStorge(FIRST_APP,"1");
            onFBCustomEvent(FBConstants.APP_INSTALL);
            onAdjustEvent(AdjustConstants.FIRST_OPEN);
        }
        // Unlike the first-launch events, these two are logged on every call.
        onFBCustomEvent(FBConstants.APP_OPEN);
        onTalkingDataCustomEvent(TDConstants.APP_OPEN);

        // Each forwarded ad event wraps LdUtil.callJs in runOnUiThread, because the Android
        // WebView must be used from the UI thread. The rewarded-video-closed, error and impression
        // callbacks forward nothing.
        EgAdMgr.getInstance().init(mActiivty, new EgAdMgr.AdListener() {
            @Override
            public void initResult(int code) {
                // Built outside the runnable and made final so the runnable can capture it; for
                // example, code 0 sends {"cmd":"onResult","resCode":0}.
                final  LdJson cmd = new LdJson();
                cmd.addStr("cmd","onResult");
                cmd.addInt("resCode",code);
                mActiivty.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LdUtil.callJs(cmd, mWebView);
                    }
                });
            }

            @Override
            public void onRewardedVideoCompleted() {
                mActiivty.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LdUtil.callJs("videoCompleted", mWebView);
                    }
                });
            }

            @Override
            public void onRewardedVideoClosed() {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                mActiivty.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LdUtil.callJs("onAdLoaded", mWebView);
                    }
                });
            }

            @Override
            public void onAdAllLoadFinish() {
                mActiivty.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LdUtil.callJs("onAdAllLoadFinish", mWebView);
                    }
                });
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                mActiivty.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LdUtil.callJs("onAdClicked", mWebView);
                    }
                });
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    @Override
    public void preloadAd(LdJson json) {
        // The json argument is ignored, and loadAd runs on the caller's thread rather than being
        // posted to the UI thread.
        EgAdMgr.getInstance().loadAd();
    }

    @Override
    public void setResponse(LdJson json) {
        // Copies the "chargeex" string from the request into channel_id.
        this.channel_id = json.getStr("chargeex");
    }

    /**
     * Each lifecycle method forwards directly to EGSDK on the caller's thread; onDestroy maps to
     * EGSDK.destroy.
     */
    @Override
    public void onStart() {
        EGSDK.getInstance().onStart();
    }

    @Override
    public void onResume() {
        EGSDK.getInstance().onResume();
    }

    @Override
    public void onPause() {
        EGSDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        EGSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        EGSDK.getInstance().destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        EGSDK.getInstance().onSaveInstanceState(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EGSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When userInfo is null nothing is sent, so JS receives no login or bind message at all. The
     * flags are sent as "1"/"0": cp_uid "u9", account bound and email not bound adds plat_uid
     * "u9", isBindAccount "1" and isBindEmail "0" to the caller's cmd.
     */
    protected void onOpUser(final EGSDK.UserInfo userInfo,LdJson ldJson) {
        if (userInfo != null)
        {
            ldJson.addStr("plat_uid",userInfo.cp_uid);
            ldJson.addStr("isBindAccount", userInfo.is_account_bound ? "1" : "0");
            ldJson.addStr("isBindEmail", userInfo.is_email_bound ? "1" : "0");
            // The caller's object is mutated in place and captured as final, so its "cmd" key
            // travels with the user fields.
            final LdJson cmd = ldJson;
            mActiivty.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LdUtil.callJs(cmd, mWebView);
                }
            });
        }
    }

    protected void onLoginOut()
    {
        final LdJson json = new LdJson();
        json.addStr("cmd","onLoginOut");
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LdUtil.callJs(json,mWebView);
            }
        });
    }

    /**
     * Only starts login; the result reaches JS later through the callback installed in InnerInit.
     */
    @Override
    public String login(final LdJson json) {
        LdUtil.log("to login at once ");
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EGSDK.getInstance().login();
            }
        });
        return "";
    }

    /**
     * Calls switchAccount; JS hears of a logout only if EGSDK then reports EG_CODE_USER_LOGOUT to
     * the login callback.
     */
    @Override
    public String logout(final LdJson json) {
        LdUtil.log("to logout at once ");
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EGSDK.getInstance().switchAccount();
            }
        });
        return "";
    }

    /**
     * The level is read inside the runnable, on the UI thread. This handler returns null, where
     * the others return "".
     */
    @Override
    public String onRoleLvlUp(final LdJson json) {
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int level = json.getInt("level");
                LdUtil.log("fb logger level" + level);
                Fb.getInstance().loggerLevel(level);
            }
        });
        return null;
    }

    @Override
    public String onTutorial(LdJson json) {
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LdUtil.log("fb logger tutorial");
                Fb.getInstance().loggerTutorial();
            }
        });
        return "";
    }

    /**
     * Dispatches on the "market" string: "FB", "Adjust" and "TD" reach their hooks, while "AF" and
     * any other value are dropped.
     */
    @Override
    public String onCustomEvent(final LdJson json) {
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String  eventStr = json.getStr("event");
                String market    = json.getStr("market");
                if (market.equals("FB")) {
                    onFBCustomEvent(eventStr);
                } else if (market.equals("AF")) {
                    // AF 事件不处理
                } else if (market.equals("Adjust")) {
                    onAdjustEvent(eventStr);
                } else if (market.equals("TD")) {
                    onTalkingDataCustomEvent(eventStr);
                }
            }
        });
        return "";
    }

    /**
     * Writes a log line, then passes the event name unchanged to Fb.logEvent.
     */
    private void onFBCustomEvent(String eventStr) {
        LdUtil.log("fb logger eventStr"+eventStr);
        Fb.getInstance().logEvent(eventStr);
    }

    private void onTalkingDataCustomEvent(String eventStr) {

    }

    /**
     * Only writes a log line containing the event name.
     */
    private void onAdjustEvent(String eventStr) {
        LdUtil.log("Trigger Adjust:" + eventStr);

    }

    /**
     * Ignores the request contents and shows an ad through showAd.
     */
    @Override
    public String doOpenCenter(LdJson json) {
        showAd(json);
        return "";
    }

    /**
     * Sends the request's "url" value under the map key "Url"; the feed result code is not
     * reported to JS.
     */
    @Override
    public String doFeed(final LdJson json) {
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("Url", json.getStr("url"));
                Fb.getInstance().feed(map, new Fb.FeedCallback() {
                    @Override
                    public void onFeedResult(int i) {
                    }
                });
            }
        });
        return "";
    }

    /**
     * Builds the order map on the UI thread and starts cpGooglepay; the result code is not sent
     * back to JS.
     */
    @Override
    public String doPay(final LdJson json) {
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> map = GetPayData(json);
                EGSDK.getInstance().cpGooglepay(map, new EGSDK.PayCallback() {
                    @Override
                    public void onPayResult(int i) {
                        Map<String,String> map = new HashMap<>();
                    }
                });
            }
        });
        return "";
    }

    /**
     * Same flow as doPay, but the order goes to cpOfficialpay.
     */
    @Override
    public String doThirdPay(final LdJson json) {
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = GetPayData(json);
                EGSDK.getInstance().cpOfficialpay(map, new EGSDK.PayCallback() {
                    @Override
                    public void onPayResult(int i) {

                    }
                });
            }
        });
        return "";
    }

    /**
     * Copies eight request fields into the order map under the same names, except "ext", which
     * becomes "pay_description"; for example, ext "order-7" becomes pay_description "order-7".
     */
    private  Map<String,String> GetPayData(LdJson json){
        Map<String ,String> map = new HashMap<>();
        map.put("goods_id",json.getStr("goods_id"));
        map.put("goods_name",json.getStr("goods_name"));
        map.put("role_id",json.getStr("role_id"));
        map.put("role_level",json.getStr("role_level"));
        map.put("server_id",json.getStr("server_id"));
        map.put("pay_description",json.getStr("ext"));
        map.put("notify_cp_url",json.getStr("notify_cp_url"));
        map.put("role_vip",json.getStr("role_vip"));
        return map;
    }

    /**
     * Binds using the request's "type", then reports through onOpUser as onBindAccount whatever
     * the result code is; a null userInfo sends nothing.
     */
    @Override
    public String doBindAccount(final LdJson json) {
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String type = json.getStr("type");
                EGSDK.getInstance().bindingUser(type, new EGSDK.BindindCallback() {
                    @Override
                    public void onBindResult(int i, EGSDK.UserInfo userInfo) {
                        LdJson bindJson = new LdJson();
                        bindJson.addStr("cmd","onBindAccount");
                        onOpUser(userInfo,bindJson);
                    }
                });
            }
        });
        return "";

    }

    /**
     * Only logs the value EgAdMgr.showAd returns; nothing is sent to JS.
     */
    @Override
    public void showAd(LdJson json) {
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LdUtil.log("showAd"+EgAdMgr.getInstance().showAd());
            }
        });

    }

    @Override
    public String onEnterGame(final LdJson json) {
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String  roleId  = json.getStr("roleId");
                int roleLvl     = json.getInt("roleLvl");
            }
        });

        return "";
    }

    /**
     * Reads "cost" as a double and passes it with "currency" to Fb.logPurchase; for example, cost
     * 4.99 and currency "USD" logs "money:4.99 currency:USD".
     */
    @Override
    public String onRechargeSuccess(final LdJson json) {
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                double money   = json.getDouble("cost");
                String currency = json.getStr("currency");
                String eventId  = json.getStr("goods_name");
                LdUtil.log("money:"+money+" currency:"+currency);
                Fb.getInstance().logPurchase(money,currency);
            }
        });
        return "";
    }

    /**
     * Does nothing and returns "".
     */
    @Override
    public String exit(LdJson json) {
        return "";
    }

    /**
     * Uses the same binding call as doBindAccount, but JS hears of the result only on
     * EG_BIND_EMAIL_SUCESS, as the plain string "bindSuccess"; other codes send nothing.
     */
    public String bindUser(LdJson json) {
        mActiivty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String type = json.getStr("type");
                EGSDK.getInstance().bindingUser(type, new EGSDK.BindindCallback() {
                    @Override
                    public void onBindResult(int code, EGSDK.UserInfo userInfo) {
                        if (code == EGSDK.EG_BIND_EMAIL_SUCESS) {
                            //绑定成功
                            LdUtil.callJs("bindSuccess",mWebView);
                        }
                    }
                });
            }
        });
        return "";
    }

    /**
     * Any stored value of length zero counts as first launch: with nothing stored, getStorge
     * returns the default "" and this gives true, while after onSdkOk stores "1" it gives false.
     */
    private boolean isFirstApp() {
        return mActiivty.getStorge(FIRST_APP, "").length() <= 0;
    }

    @Override
    public String onCreateRole(LdJson json) {
        return "";
    }
}
