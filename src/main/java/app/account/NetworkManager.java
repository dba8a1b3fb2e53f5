/*
 * Gathers the server calls for login, registration, binding, payment, adverts and configuration
 * behind one lazily created instance. Most methods build a parameter map from the current
 * EGSDKImpl user info, app id and channel id. They then hand a task to TaskRunner and report
 * through a callback, so results arrive after the method returns. Two generic paths wrap the map,
 * method and URL in different tasks: postRequest, whose shown callers add no "sign" entry, and
 * sendRequest, whose shown callers all do. handleGooglePay instead posts on the calling thread and
 * returns its result directly.
 */
package app.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.EGUserInfo;
import com.cyleren.sdk.pay.gp.Purchase;
import com.cyleren.sdk.third.facebook.Fb;
import com.cyleren.sdk.third.google.Gp;

import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.HttpClient.HttpMethod;
import app.util.JsonParser;
import app.util.SdkUtils;
import app.util.TaskRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明: 处理服务器接口调用
 */
public class NetworkManager {
    public static String TAG = "NetWorkMgr";
    public static NetworkManager instance;
    /**
     * Index 0 is used by NetResult.setNetworkError and index 1 by setServerError.
     */
    public static String[] errorMessages = {
            "please check your network",
            "server is error",
    };
    public static String egPointBalance = "-100";


    public static String getTag() {
        return TAG;
    }

    public static String[] getErrorMessages() {
        return errorMessages;
    }

    /**
     * Created on the first call; the methods below also call through it, so they reach the same
     * instance.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * 返回网络结果
     * code   返回码，0成功，其他都为错误码
     * message  返回的信息，失败时为错误提示的文字
     */
    public static class NetResult {

        /**
         * Starts at -200, the same code setNetworkError sets, so a result that is never filled in
         * carries that code with a null message; setServerError uses -1.
         */
        public int code = -200;     //返回码，0成功，其他都为错误码
        public String message;      //返回的信息，失败时为错误提示的文字

        public NetResult() {
            super();
        }

        public void setNetworkError() {
            code = -200;
            message = getErrorMessages()[0];
        }

        public void setServerError() {
            code = -1;
            message = getErrorMessages()[1];
        }
    }

    public interface ResultCallback {
        /**
         * 网络请求的回调，errorId 为 0 时成功，其他都为错误码
         *
         * @param errorId
         * @param result
         */
        public void onResult(int errorId, NetResult result);
    }

    public interface BitmapCallback {
        /**
         * 返回图片
         *
         * @param bitmap
         */
        public void onResult(Bitmap bitmap);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static void addCommonParamsFor(NetworkManager manager, Map<String, String> params) {
        // These four static methods only forward to the matching instance method on the manager
        // passed in.
        manager.addCommonParams(params);
    }

    public static void fastDeviceLoginFor(NetworkManager manager, String oldDeviceId, String newDeviceId, LoginCallback callback) {
        manager.fastDeviceLogin(oldDeviceId, newDeviceId, callback);
    }

    public static void fbRegisterFor(NetworkManager manager, String fbId, String fbToken, String fbName, LoginCallback callback) {
        manager.fbRegister(fbId, fbToken, fbName, callback);
    }

    public static void bindThirdInfoFor(NetworkManager manager, String thirdId, String thirdType, String thirdName, ResultCallback callback) {
        manager.bindThirdInfo(thirdId, thirdType, thirdName, callback);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////


    public void postRequest(final HttpMethod netMethod, final String url, final Map<String, String> params, final ResultCallback callback) {

        // The map, method, URL and callback go to a NetCallWithParamsTask on TaskRunner; none of
        // the shown callers of this method put a "sign" entry into the map.
        TaskRunner.execute(new NetCallWithParamsTask(this, params, netMethod, url, callback));
    }


    /**
     * 自动登录，没有已保存的设备id时先获取登录id，否则直接快速设备登录
     *
     * @param callback 登录结果
     */
    public void autoLogin(LoginCallback callback) {
        // The previous user info is cleared before either login path starts.
        AccountManager.getInstance().userInfo = null;
        Activity activity = EGSDKImpl.getInstance().getContext();

        String oldDeviceId = AccountManager.getInstance().getDeviceId(activity);
        String newDeviceId = SdkUtils.getSavedAdId(activity);
        // A login id is requested only when both the saved device id and the advert id are empty
        // and SdkUtils.isAdIdDone() is true; in that case LoginResultHandler wraps the callback.
        // In every other case, including one id empty and the other set, fastDeviceLogin runs with
        // both ids as they are.
        boolean isFirstLogin = SdkUtils.isAdIdDone();
        //第一次登录的话就获取登录id，否则直接快速登录
        if (TextUtils.isEmpty(oldDeviceId) && TextUtils.isEmpty(newDeviceId) && isFirstLogin) {
            //第一次登录的话就获取登录id
            getInstance().requestFastLoginId(new LoginResultHandler(this, activity, callback));
        } else {
            //直接快速登录
            getInstance().fastDeviceLogin(oldDeviceId, newDeviceId, callback);
        }
    }

    /**
     * 产生游戏内订单号
     *
     * @param orderType 订单类型
     * @param callback  网络结果
     */
    public void requestPurchaseOrderId(String orderType, ResultCallback callback) {
        SdkUtils.logDebug(TAG, "doGetPurchaseOrderId ......");
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map payParams = PayManager.getInstance().params;
        Map params = new HashMap<String, String>();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("cp_uid", userInfo.uid);
        }

        // Without pay parameters the callback receives -1 and a fresh NetResult at once, on the
        // calling thread, and no request is sent.
        if (payParams == null) {
            callback.onResult(-1, new NetResult());
            return;
        }
        params.put("order_type", orderType);
        params.put("goods_count", "1");
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("app_platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        params.put("os", "android ");
        params.put("phone_model", SdkUtils.getDeviceModelInfo());
        params.put("pay_description", payParams.get("pay_description"));
        params.put("server_id", payParams.get("server_id"));
        params.put("role_id", payParams.get("role_id"));
        // An empty or missing weight is sent as "0"; any other value is passed through unchanged.
        if (!TextUtils.isEmpty((CharSequence) payParams.get("weight"))) {
            params.put("weight", payParams.get("weight"));
        } else {
            params.put("weight", "0");
        }
        params.put("goods_id", payParams.get("goods_id"));
        params.put("notify_cp_url", payParams.get("notify_cp_url"));
        if (userInfo != null) params.put("access_token", userInfo.token);
        postRequest(HttpMethod.POST, ApiUrls.createOrderUrl, params, callback);
    }


    /**
     * 将 google 支付结果提交服务器校验
     *
     * @return 服务器返回结果是否成功
     */
    public boolean handleGooglePay(Purchase purchase, Activity activity) {
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("signed_data", purchase.getOriginalJson());
        params.put("google_signature", purchase.getSignature());
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", userInfo.token);
        }
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        // Must come after the other fields: addCommonParams adds device_id and then a sign
        // computed over everything already in the map.
        addCommonParams(params);
        // Runs the post directly rather than through TaskRunner, so the caller waits for the
        // response; the returned boolean comes from JsonParser.checkResult on the response text.
        String response = HttpClient.post(ApiUrls.googlePayUrl, params);
        SdkUtils.logDebug(TAG, "handleGGPayByServer .... " + ApiUrls.googlePayUrl + "---->" + response);
        return JsonParser.checkResult(response, activity);
    }

    /**
     * 请求 eg 点卷支付
     *
     * @param orderId  订单号
     * @param password 密码
     * @param callback 处理回调
     */
    public void resumeEGPoint(String orderId, String password, ResultCallback callback) {
        SdkUtils.logDebug(TAG, "doResumeEGPoint ...... orderId = " + orderId);
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", userInfo.token);

        }
        params.put("order_id", orderId);
        params.put("password", password);
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        postRequest(HttpMethod.POST, ApiUrls.egPayUrl, params, callback);
    }


    /**
     * 发起请求，egpoint 的点卷
     *
     * @param callback
     */
    public void requestEGPointAndPrice(ResultCallback callback) {
        SdkUtils.logDebug(TAG, "doRequestEGPointAndPrice.........");
        Map payParams = PayManager.getInstance().params;
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map params = new HashMap<String, String>();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", userInfo.token);
        }
        params.put("good_id", payParams.get("goods_id"));
        // The sign covers only the entries put before it, here uid, access_token and good_id; note
        // that the goods id is sent under the key good_id but read from goods_id in the pay
        // parameters.
        params.put("sign", SdkUtils.buildSignedQuery(params));
        sendRequest(HttpMethod.GET, ApiUrls.egPreDataUrl, params, callback);
    }


    /**
     * 第一次登录时获取登录id
     */
    public void requestFastLoginId(ResultCallback callback) {
        SdkUtils.logDebug(TAG, "getFaseLoginGenneId .....");
        Map<String, String> params = new HashMap<String, String>();
        // The map is still empty here, so the sign is computed over no fields.
        params.put("sign", SdkUtils.buildSignedQuery(params));
        sendRequest(HttpMethod.POST, ApiUrls.idGeneUrl, params, callback);
    }

    /**
     * 获取第三方支付用户
     */
    public void requestThirdPayUser(ResultCallback callback) {
        SdkUtils.logDebug(TAG, "getThirdpayUser ......");
        // No parameters are built here; ThirdPayUserTask receives only this manager and the
        // callback.
        TaskRunner.execute(new ThirdPayUserTask(this, callback));
    }


    /**
     * 快速登录
     */
    public final void fastDeviceLogin(String oldDeviceId, String newDeviceId, LoginCallback callback) {
        SdkUtils.logDebug(TAG, "doFastDeviceLogin ....." + oldDeviceId + " new " + newDeviceId);
        TaskRunner.execute(new DeviceLoginTask(this, oldDeviceId, newDeviceId, callback));
    }

    /**
     * facebook 注册
     */
    public final void fbRegister(String thirdId, String thirdType, String thirdName, LoginCallback callback) {
        SdkUtils.logDebug(TAG, "doFbRegister third_uid=" + thirdId + " third_name=" + thirdName);
        // The task takes name before type, the reverse of this method's own parameter order, so
        // keep that order when changing either side.
        TaskRunner.execute(new FbRegisterTask(this, thirdId, thirdName, thirdType, callback));
    }


    /**
     * google 登录
     */
    public void loginGoogle(ResultCallback callback) {
        SdkUtils.logDebug(TAG, "loginFastGoogle....");
        // Sign-in results go to GpSignInListener, which reports through a ResultCallback;
        // loginFastGoogle below uses GpRegisterListener with a LoginCallback instead.
        Gp.getInstance().login(false, new GpSignInListener(this, callback));
    }


    /**
     * google 快速登录
     */
    public void loginFastGoogle(LoginCallback callback) {
        SdkUtils.logDebug(TAG, "loginFastGoogle....");
        // As in autoLogin, the current user info is cleared before sign-in starts.
        AccountManager.getInstance().userInfo = null;
        EGSDKImpl.getInstance().getContext();
        Gp.getInstance().login(false, new GpRegisterListener(this, callback));
    }


    /**
     * facebook 登录
     */
    public void loginFacebook(LoginCallback callback) {
        AccountManager.getInstance().userInfo = null;
        // FacebookLoginCallback carries the LoginCallback; loginFacebookAsync reports through a
        // ResultCallback via FbLoginListener instead.
        Fb.getInstance().login(false, new FacebookLoginCallback(this, callback));
    }

    /**
     * 同步参数配置
     */
    public void syncConfig(String platformId, String appId, Activity activity) {
        // ConfigSyncTask takes appId before platformId, while GoogleKeyTask below takes platformId
        // first.
        TaskRunner.execute(new ConfigSyncTask(this, appId, platformId, activity));
    }

    /**
     * 快速注册
     *
     * @param thirdId   第三方id
     * @param thirdType 第三方类型
     * @param thirdName 第三方名字
     * @param isThird   是第三方 还是 快速注册
     * @param callback  处理完的回调
     */
    public void fastRegister(String thirdId, String thirdType, String thirdName, boolean isThird, LoginCallback callback) {
        SdkUtils.logDebug(TAG, "doFastRegister third_uid=" + thirdId + " third_type=" + thirdType + " third_name=" + thirdName);
        // As in fbRegister, the task takes name before type; isThird separates a third-party
        // registration from a fast registration.
        TaskRunner.execute(new FastRegisterTask(this, thirdId, thirdName, thirdType, isThird, callback));
    }


    /**
     * 提交事件
     */
    public void sendEvent(String eventName, String eventValue, String appId) {
        TaskRunner.execute(new EventSyncTask(this, appId, eventName, eventValue));
    }

    /**
     * 获取 google key
     */
    public void syncGoogleKey(String platformId, String appId, Activity activity) {
        TaskRunner.execute(new GoogleKeyTask(this, platformId, appId, activity));
    }


    /**
     * 获取广告信息
     *
     * @param callback
     */
    public void requestAdvertiseData(AdvResultCallback callback) {
        SdkUtils.logDebug(TAG, "getAdvertiseData......");
        // As with the advert config and bind info requests below, no parameters are built here;
        // the task receives only this manager and the callback.
        TaskRunner.execute(new AdvInfoTask(this, callback));
    }


    /**
     * 网页广告 或者 公告 请求，传入一些参数，获取网页地址
     *
     * @param params
     * @param callback
     */
    public void requestWebPage(String params, PageResultCallback callback) {
        // In the shown caller, params is the JSON string built by AdManager.buildParams rather
        // than a map.
        TaskRunner.execute(new ActivityInfoTask(this, params, callback));
    }


    /**
     * 获取广告配置
     */
    public void requestAdConfig(AdConfigCallback callback) {
        SdkUtils.logDebug(TAG, "getAdConfig......");
        TaskRunner.execute(new AdConfigTask(this, callback));
    }

    /**
     * 获取绑定信息
     */
    public void requestBindInfo(BindInfoCallback callback) {
        SdkUtils.logDebug(TAG, "doGetBindInfo....");
        TaskRunner.execute(new BindInfoTask(this, callback));
    }

    /**
     * 登录
     *
     * @param name     账号
     * @param password
     */
    public void login(String name, String password, LoginCallback callback) {
        SdkUtils.logDebug(TAG, "doLogin .....");
        TaskRunner.execute(new PasswordLoginTask(this, name, password, callback));
    }


    /**
     * facebook 登录，结果以网络结果返回
     */
    public void loginFacebookAsync(ResultCallback callback) {
        EGSDKImpl.getInstance().getContext();
        // Unlike loginFacebook, this does not clear AccountManager's user info before starting.
        Fb.getInstance().login(false, new FbLoginListener(this, callback));
    }

    /**
     * 通过facebook的friend id 获取 uid
     */
    public void requestUidFromFb(String ids, UidCallback callback) {
        SdkUtils.logDebug(TAG, "doGetUidFromFB....");
        TaskRunner.execute(new FbFriendsTask(this, ids, callback));
    }

    /**
     * 发送请求，返回 网络结果
     */
    public void sendRequest(HttpMethod netMethod, String url, Map<String, String> params, ResultCallback callback) {
        // Unlike postRequest, this uses NetCallTask; every shown caller has already put a "sign"
        // entry into the map.
        TaskRunner.execute(new NetCallTask(this, netMethod, url, params, callback));
    }

    public void loadBitmap(final String url, final BitmapCallback callback) {
        TaskRunner.execute(new ImageLoadTask(this, url, callback));
    }

    /**
     * 绑定第三方账号
     *
     * @param thirdId   第三方id
     * @param thirdType 第三方类型
     * @param thirdName 第三方名字
     */
    public final void bindThirdInfo(String thirdId, String thirdType, String thirdName, ResultCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        if (userInfo != null) params.put("uid", userInfo.longUid);
        params.put("third_id", thirdId);
        params.put("third_type", thirdType);
        params.put("third_name", thirdName);
        // uid is included only when a user is logged in, and in that case it is covered by the
        // sign.
        params.put("sign", SdkUtils.buildSignedQuery(params));
        sendRequest(HttpMethod.POST, ApiUrls.bindThirdUrl, params, callback);
    }

    // 添加公共参数
    public final void addCommonParams(Map<String, String> params) {
        Activity context = EGSDKImpl.getInstance().getContext();
        // device_id is put before sign so that the sign covers it. A NullPointerException from
        // either call is printed and swallowed, which can leave the map without device_id or sign.
        try {
            params.put("device_id", SdkUtils.getSavedAdId(context));
            params.put("sign", SdkUtils.buildSignedQuery(params));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户注册
     *
     * @param userName 用户名
     * @param password 密码
     * @param callback 网络结果
     */
    public void requestRegister(String userName, String password, ResultCallback callback) {
        SdkUtils.logDebug(TAG, "doRegister .....");
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", password);
        params.put("os", "android");
        params.put("phone_pattern", "android");
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("phone_model", SdkUtils.getDeviceModelInfo());
        postRequest(HttpMethod.POST, ApiUrls.registUrl, params, callback);
    }


    /**
     * Same fields as requestRegister plus the current user's uid and access token when present,
     * sent to the bind-registration URL.
     */
    public void bindRegister(String userName, String password, ResultCallback callback) {
        SdkUtils.logDebug(TAG, "doBindingRegister .....");
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", password);
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", userInfo.token);
        }

        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        params.put("os", "android");
        params.put("phone_pattern", "android");
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("phone_model", SdkUtils.getDeviceModelInfo());
        postRequest(HttpMethod.POST, ApiUrls.registBindUrl, params, callback);
    }


    /**
     * 邮箱绑定
     *
     * @param userName 邮箱号
     * @param callback 处理结果
     */
    public void bindEmail(String userName, ResultCallback callback) {
        SdkUtils.logDebug(TAG, "doBindingEmail .....");
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);

        }
        params.put("email", userName);
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("sign", SdkUtils.buildSignedQuery(params));// 添加签名
        sendRequest(HttpMethod.POST, ApiUrls.emailBindUrl, params, callback);
    }

    /**
     * 获取绑定的邮箱
     *
     * @param callback 处理结果
     */
    public void fetchBindEmail(ResultCallback callback) {
        SdkUtils.logDebug(TAG, "doGetBindEmail .....");
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
        }
        // Without user info the request carries only a sign computed over an empty map.
        params.put("sign", SdkUtils.buildSignedQuery(params));
        sendRequest(HttpMethod.GET, ApiUrls.emailGetUrl, params, callback);
    }

    public void requestChangePwdByEmail(String username, String email, ResultCallback callback) {
        SdkUtils.logDebug(TAG, "doChgPwdByEmail account = " + username + " email=" + email);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("email", email);
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        // Needs no logged-in user; the account is identified by username and email alone.
        postRequest(HttpMethod.POST, ApiUrls.resetPasswordUrl, params, callback);
    }

    /**
     * @param type     第三方类型
     * @param callback 处理结果
     */
    public void removeThirdBind(String type, ResultCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
        }
        params.put("third_type", type);
        params.put("sign", SdkUtils.buildSignedQuery(params));
        sendRequest(HttpMethod.POST, ApiUrls.bindRemoveUrl, params, callback);
    }


}
