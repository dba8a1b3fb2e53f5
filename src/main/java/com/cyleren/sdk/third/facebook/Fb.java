/*
 * Wraps the Facebook SDK behind a lazily created singleton for login, link and screenshot sharing,
 * game requests, friend lists and app-event logging. The public entry points login, feed, request
 * and friendList store a callback and a PendingAction, then call getToken. getToken either starts
 * a read-permission login, whose result comes back through loginCallback, or goes straight to
 * getUserInfoByToken. getUserInfoByToken fetches /me and dispatches on pendingAction. init must
 * run first, because it sets mActivity and creates the CallbackManager that onActivityResult
 * forwards to. Only one pending action and one callback of each kind are held, so a new call
 * replaces the listener of an earlier one still running.
 */
package com.cyleren.sdk.third.facebook;

import app.account.AccountManager;
import app.account.BindInfoCallback;
import app.account.NetworkManager;
import app.account.UidCallback;
import app.util.DialogUtil;
import app.util.JsonParser;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.third.ThirdCodeHelper;
import com.cyleren.sdk.bean.BindInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fb {

    /**
     * Log tag passed to every SdkUtils.logDebug call in this class.
     */
    public static final String TAG = "Fb";

    /**
     * Instance created and returned by getInstance; getInstallAppFriends also reaches fb_ids
     * through it.
     */
    public static Fb mFb;
    public Activity mActivity;
    public LoginCallback mLoginCallback;
    public FeedCallback mFeedCallback;
    public InviteCallback mInviteCallback;
    public FriendListCallback mFriendListCallback;

    public ShareDialog shareDialog;
    public CallbackManager callbackManager;
    public GameRequestDialog requestDialog;

    public static Map<String, String> mFeedInfo;
    public Map<String, String> mRequestInfo;

    public AccessToken mToken;
    public FbUserInfo mLastUser;

    /**
     * When false, getUserInfoByToken shows a loading dialog while /me is fetched. login copies its
     * background argument here.
     */
    public boolean mLoginSilent = true;
    /**
     * Bundle key under which onSaveInstanceState stores pendingAction's name and from which
     * onCreate restores it.
     */
    public final String PENDING_ACTION_BUNDLE_KEY =
            "com.enjoygame.sdk.third.fb.any:PendingAction";

    /**
     * Read once at construction, then re-read from AccountManager in onCancel and in the /me
     * callback before it is tested.
     */
    public boolean autoLogin=AccountManager.getInstance().isAutoLogin(); //是否自动登陆

    /**
     * The flow waiting for a token. It picks the branch in handleUserInfoByPendingAction on
     * success and in handleTokenIsNull on failure, and isHasToken relaxes its permission check
     * only for LOGIN.
     */
    public PendingAction pendingAction = PendingAction.NONE;
    /**
     * Holds the last non-empty merged friend list. When a merge yields nothing it is not replaced,
     * so the earlier list, or this initial empty list, is returned again.
     */
    public List friendsInfoList = new ArrayList();
    public List<FriendsInfo> invitableInfoList;
    public List<FriendsInfo> installInfoList;
    /**
     * Installed friends matched to a uid by the server lookup. It is cleared only when that lookup
     * returns a non-empty map, so matches from an earlier call can remain.
     */
    public List<FriendsInfo> installGetUipList = new ArrayList();
    /**
     * Cleared before installed friends are parsed, then turned into the uid lookup request by
     * getCpUidFromFbid.
     */
    public List<String> fb_ids = new ArrayList();
    /**
     * Starts at 5. It is replaced by the friends total whenever that total is 0 or more, and
     * becomes the invitable_friends limit, e.g. total 12 gives "invitable_friends.limit(12)".
     */
    public int limit = 5;

    public enum PendingAction {
        NONE,
        LOGIN,
        REQUEST,
        FEED,
        POST_STATUS_UPDATE,
        POST_PHOTO,
        FRIEND_LIST
    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static Fb getInstance() {
        if (mFb == null) {
            mFb = new Fb();
        }
        return mFb;
    }

    /**
     * Every field is static, so all FbUserInfo objects share one Name, FbId and Btoken. Writing
     * through mLastUser overwrites them for everyone, and setting mLastUser to null does not clear
     * them.
     */
    public static class FbUserInfo {
        public static String Name;
        public static String FbId;
        public static String Btoken;

        public static String getBtoken() {
            return Btoken;
        }
    }

    public interface LoginCallback {
        void onLoginResult(FbUserInfo user, int result);
    }

    public interface FeedCallback {
        void onFeedResult(int result);
    }

    public interface InviteCallback {
        void onInviteResut(int result);
    }

    public interface FriendListCallback {
        void onGetFriendsResult(int result, List<FriendsInfo> list);
    }

    /**
     * Registered with LoginManager in init, so results of any read-permission login started by
     * getToken arrive here.
     */
    public FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // Keeps the new token so the /me request in getUserInfoByToken uses it.
            mToken = loginResult.getAccessToken();
            SdkUtils.logDebug(TAG, "onSuccess token:" + mToken);
            getUserInfoByToken();
        }

        @Override
        public void onCancel() {
            SdkUtils.logDebug(TAG, "onCancel == " + pendingAction + "autoLogin==" + autoLogin);
            autoLogin=AccountManager.getInstance().isAutoLogin();
            // A cancelled login during auto-login turns auto-login off and restarts the SDK login
            // flow, so the user is not sent back into Facebook again.
            if (autoLogin && pendingAction == PendingAction.LOGIN) {
                AccountManager.getInstance().setAutoLogin(false);
                EGSDK.getInstance().login();//重新登陆
            } else {
                // Otherwise it carries on with whatever mToken holds; when that is null,
                // handleTokenIsNull reports failure for the pending action.
                getUserInfoByToken();
            }

        }

        @Override
        public void onError(FacebookException exception) {
            SdkUtils.logDebug(TAG, "onError:" + exception.getLocalizedMessage());
            // Clearing the token makes getUserInfoByToken take the handleTokenIsNull path, which
            // reports failure to the right callback.
            mToken = null;
            getUserInfoByToken();
        }
    };

    /**
     * Feed result codes: 0 success, -2 cancel, -1 error. fbShareImg adds -3 when the Facebook app
     * is not installed, and screenShotToShare adds -4 when no screenshot was taken.
     */
    public FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            // A cancelled share dialog reports the cancel code to the current feed listener, if
            // one is set.
            SdkUtils.logDebug(TAG, "Canceled");

            if (mFeedCallback != null) {
                mFeedCallback.onFeedResult(ThirdCodeHelper.FB_CODE_CANCLE);
            }

        }

        @Override
        public void onError(FacebookException error) {

            // Both link and photo shares use shareDialog, so this reports errors for either to
            // mFeedCallback.
            if (mFeedCallback != null) {
                mFeedCallback.onFeedResult(ThirdCodeHelper.FB_CODE_FAILE);
            }
            SdkUtils.logDebug(TAG, String.format("Error: %s", error.toString()));
        }

        @Override
        public void onSuccess(Sharer.Result result) {

            SdkUtils.logDebug(TAG, "Success!" + result.getPostId());

            // Success goes to the listener set by feed or screenShotToShare; the post id is only
            // logged.
            if (mFeedCallback != null) {
                mFeedCallback.onFeedResult(ThirdCodeHelper.FB_CODE_SUCCESS);
            }
        }
    };

    /**
     * Creates the single CallbackManager shared by login, the share dialog and the request dialog.
     * One onActivityResult call therefore routes results to all three, and none of them works
     * until this has run.
     */
    public void init(Activity activity) {
        mActivity = activity;
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        AppEventsLogger.activateApp(mActivity.getApplication());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        initShare(activity, callbackManager);
        initRequest(activity, callbackManager);
    }

    /**
     * Binds shareDialog to shareCallback so link and photo share results reach mFeedCallback.
     */
    private void initShare(Activity activity, CallbackManager callbackManager) {
        //init share dailog
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);
    }


    /**
     * analytics
     *
     * @param name
     */
    public void logEvent(String name) {
        // Delegates to FbAppEvent with the current activity; these logging calls need init or
        // setActivity to have set mActivity.
        FbAppEvent.logEvent(mActivity, name);
    }

    /**
     * analytics
     *
     * @param level
     */
    public void loggerLevel(int level) {
        FbAppEvent.loggerLevel(mActivity, level);
    }

    /**
     * analytics
     *
     * @param ammount
     * @param currency
     */
    public void logPurchase(double ammount, String currency) {
        FbAppEvent.logPurchase(mActivity, ammount, currency);
    }

    /**
     * Analytics
     */
    public void loggerTutorial() {
        FbAppEvent.loggerTutorial(mActivity);
    }

    /**
     * Builds the game request dialog. On success the invite callback receives the recipient count
     * instead of a fixed code, e.g. 3 recipients gives onInviteResut(3), and none gives 0.
     */
    private void initRequest(Activity hosted, CallbackManager callbackManager) {
        requestDialog = new GameRequestDialog(hosted);

        requestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onCancel() {
                        SdkUtils.logDebug(TAG, "req result cancel");
                        if (mInviteCallback != null) {
                            mInviteCallback.onInviteResut(ThirdCodeHelper.FB_CODE_CANCLE);
                        }

                    }

                    public void onError(FacebookException error) {
                        // Besides the failure code, the error text is shown to the user as a short
                        // toast.
                        if (error != null) {
                            Toast.makeText(mActivity, "Request error:" + error.toString(), Toast.LENGTH_SHORT).show();
                        }

                        if (mInviteCallback != null) {
                            mInviteCallback.onInviteResut(ThirdCodeHelper.FB_CODE_FAILE);
                        }
                    }

                    public void onSuccess(GameRequestDialog.Result result) {
                        int  total= result.getRequestRecipients().size();
                        SdkUtils.logDebug(TAG, "req result ok "+total);
                        if (mInviteCallback != null) {
                            mInviteCallback.onInviteResut(total);
                        }
                    }
                });
    }

    /**
     * Fails straight away to the invite callback when there is no user or no request data;
     * handleTokenIsNull calls it with null for this reason.
     */
    private void hanlderRequest(FbUserInfo lastUser) {
        if (lastUser == null || mRequestInfo == null) {
            SdkUtils.logDebug(TAG, "request failed");
            if (mInviteCallback != null) {
                mInviteCallback.onInviteResut(ThirdCodeHelper.FB_CODE_FAILE);
            }
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkUtils.logDebug(TAG, "request dialog now");
                // customise the dialog here if desired

                final String toIds = mRequestInfo.get("ToIds");
                // request stores only Message and ToIds, so on that path ActionType and ObjectId
                // are null. The action type then falls to TURN and no object id is set.
                final String actionType = mRequestInfo.get("ActionType");
                final String objectId = mRequestInfo.get("ObjectId");

                final GameRequestContent.Builder cb = new GameRequestContent.Builder();
                if (toIds != null) {
                    cb.setTo(toIds);
                }

                // A given action type other than "askfor" or "send" leaves the action type unset
                // on the builder.
                if (actionType!=null){
                    if (actionType.contentEquals("askfor")){
                        cb.setActionType(GameRequestContent.ActionType.ASKFOR);
                    }else if (actionType.contentEquals("send")){
                        cb.setActionType(GameRequestContent.ActionType.SEND);
                    }
                } else {
                    cb.setActionType(GameRequestContent.ActionType.TURN);
                }

                if (objectId!=null){
                    cb.setObjectId(objectId);
                }

                // Message is always passed, even when it is null.
                cb.setMessage(mRequestInfo.get("Message"));
                requestDialog.show(cb.build());
            }
        });
    }


    /**
     * send invite friends
     *
     * @param message
     */
    public void request(final String message, final String toIds, InviteCallback callback) {
        // The listener is replaced at once, while the request data and the REQUEST action are set
        // later on the UI thread, just before getToken runs.
        SdkUtils.logDebug(TAG, "message=" + message);

        mInviteCallback = callback;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh map per call, so values from an earlier request do not carry over.
                mRequestInfo = new HashMap<String, String>();
                mRequestInfo.put("Message", message);
                mRequestInfo.put("ToIds", toIds);
                pendingAction = PendingAction.REQUEST;
                getToken();
            }
        });
    }

    /**
     * Uses the SDK's current token rather than mToken for the friend queries.
     */
    private void hanlderFriendResult() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        getInstallAppFriends(token);

    }

    /**
     * get friends that already install the app
     *
     * @param token
     */
    private void getInstallAppFriends(final AccessToken token) {
        // The loading dialog shown here is dismissed in the response callback, before parsing.
        DialogUtil.showLoginLoading(mActivity);
        GraphRequest request = GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback() {

            @Override
            public void onCompleted(JSONArray friends, GraphResponse response) {
                DialogUtil.dismissDialog(mActivity);
                String rawResponse = response.getRawResponse();
                SdkUtils.logDebug(TAG, "already install app friends..." + rawResponse);
                // A negative total leaves limit unchanged, so the previous value, 5 at first, is
                // used for invitable friends.
                int total=JsonParser.parseTotalCount(rawResponse);
                if (total>=0){
                    limit=total;
                }
                Fb.getInstance().fb_ids.clear();
                // The true flag selects the installed-friends parse; the other call passes false.
                installInfoList = JsonParser.parseFriends(rawResponse,true);
                // An empty list, or a first entry whose id is "-1", skips the uid lookup and
                // leaves installGetUipList as it was before continuing to invitable friends.
                if (installInfoList.size() > 0 && !installInfoList.get(0).getFbId().equals("-1")) {
                    getCpUidFromFbid(installInfoList);
                } else {
                    getInvitableFriends(token,limit);
                }

            }
        });

        Bundle parameters = new Bundle();
        // Asks only for each friend's name and picture url.
        parameters.putString("fields", "name,picture{url}");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * get fbid is the same with cp
     *
     * @param installInfo
     */
    private void getCpUidFromFbid(final List<FriendsInfo> installInfo) {
        // The server reply maps Facebook ids to uids. Only friends whose id appears in it are
        // kept, each given its uid. An empty reply leaves the earlier matches untouched.
        String requestUipStr = JsonParser.buildFbIdJson(fb_ids);
        NetworkManager.getInstance().requestUidFromFb(requestUipStr, new UidCallback() {
            @Override
            public void onGetUidResult(Map<String, String> result) {
                if (result.size()>0) {
                    installGetUipList.clear();
                    for (FriendsInfo info : installInfo) {
                        String fbId = info.getFbId();
                        if (result.containsKey(fbId)) {
                            info.setFbFriendsCpUid(result.get(fbId));
                            installGetUipList.add(info);
                        }
                    }
                }

                AccessToken token = AccessToken.getCurrentAccessToken();
                // Runs whatever the lookup returned, using the current token and the limit field.
                getInvitableFriends(token, limit);
            }
        });
    }

    /**
     * get invitable frieds not installed this game
     *
     * @param token
     * @param limit
     */
    private void getInvitableFriends(final AccessToken token, final int limit) {

        // Queries /me/ for invitable_friends capped at the limit argument, parses the result with
        // the false flag and then merges both lists.
        GraphRequest request = GraphRequest.newGraphPathRequest(token, "/me/", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                String rawResponse = response.getRawResponse();
                SdkUtils.logDebug(TAG, "invitable friends..." + rawResponse);
                invitableInfoList = JsonParser.parseFriends(rawResponse,false);
                notifyFriendsResult();
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "invitable_friends.limit(" + limit + ")");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void notifyFriendsResult() {
        List<FriendsInfo> list = new ArrayList();
        // Both lists empty reports the no-friends code with a null list. A lone "-1" entry in the
        // invitable list counts as non-empty here, so it takes the other branch.
        if (installGetUipList.size() == 0 && invitableInfoList.size() == 0) {
            mFriendListCallback.onGetFriendsResult(ThirdCodeHelper.FB_CODE_NO_FB_FRIENDS, null);
        } else {
            // Invitable friends are added only when their first entry is not the "-1" marker.
            // Installed matches are appended after them, and the combined list is de-duplicated by
            // SdkUtils.distinctList.
            if (invitableInfoList.size() > 0 && !invitableInfoList.get(0).getFbId().equals("-1")) {
                list.addAll(invitableInfoList);
            }
            if (installGetUipList.size() > 0) {
                list.addAll(installGetUipList);
            }

            if (list.size() > 0) {
                friendsInfoList = SdkUtils.distinctList(list);
            }

            // When list is empty, success is still reported, with the previous friendsInfoList,
            // e.g. a "-1" invitable marker and no installed matches.
            mFriendListCallback.onGetFriendsResult(ThirdCodeHelper.FB_CODE_SUCCESS, friendsInfoList);
        }

    }

    /**
     * If no one is logged in, it shows a toast and returns without calling the callback. Otherwise
     * it checks the account type locally, or asks the server for bind info, before fetching
     * friends.
     */
    public void friendList(FriendListCallback callback) {
        mFriendListCallback = callback;
        if (!AccountManager.getInstance().isLoggedIn()) {
            DialogUtil.showToast(mActivity, ResourceUtils.getString(mActivity, "eg_string_check_no_login"));
            return;
        }
        if (isCanGetFriends()){
            pendingAction = PendingAction.FRIEND_LIST;
            getToken();
        }else {
            DialogUtil.showLoginLoading(mActivity);
            NetworkManager.getInstance().requestBindInfo(new BindInfoCallback() {
                @Override
                public void onBindInfoResult(int code, BindInfo bindInfo) {
                    DialogUtil.dismissDialog(mActivity);
                    // Proceeds only when the server bind map has the key "2", the same value
                    // isCanGetFriends compares. A null or empty map reports the not-bound code.
                    if (bindInfo!=null&&bindInfo.getBindInfoMap().size() != 0){
                        if (bindInfo.getBindInfoMap().containsKey("2")){
                            pendingAction = PendingAction.FRIEND_LIST;
                            getToken();
                        }else {
                            mFriendListCallback.onGetFriendsResult(ThirdCodeHelper.FB_CODE_NO_BIND_FB, null);
                        }
                    }else {
                        mFriendListCallback.onGetFriendsResult(ThirdCodeHelper.FB_CODE_NO_BIND_FB, null);
                    }

                }
            });
        }


    }


    /**
     * is can get friends
     */
    private boolean isCanGetFriends() {
        // True only when the current account's third-party type is exactly "2".
        String thridAccountType = AccountManager.getInstance().getUserInfo().thirdAccountType;
        return thridAccountType!= null && thridAccountType.equals("2");
    }

    /**
     * share link to friends
     *
     * @param info
     */
    private void handleFbShare(FbUserInfo info) {

        // Needs a user, stored feed info and a showable link dialog; any missing piece reports
        // failure. Only the "Url" entry of mFeedInfo is used, as the shared content URL.
        boolean canShow = ShareDialog.canShow(ShareLinkContent.class);
        if (info != null && mFeedInfo != null && canShow) {

            if (ShareDialog.canShow(ShareLinkContent.class)) {
                SdkUtils.logDebug(TAG, "feed can show now");
                final ShareLinkContent.Builder cb = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(mFeedInfo.get("Url")));

                SdkUtils.logDebug(TAG, " Url=" + mFeedInfo.get("Url"));
                // The dialog is shown on the UI thread because this can run from a network
                // callback.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareDialog.show(cb.build());
                    }
                });
            }
        } else {

            if (mFeedCallback != null) {
                mFeedCallback.onFeedResult(ThirdCodeHelper.FB_CODE_FAILE);
            }
            SdkUtils.logDebug(TAG, "feed failed. " + info + "/" + mFeedInfo + "/" + canShow);
        }
    }

    /**
     * Checks only that the current token grants "public_profile". isHasToken requires this for
     * every action except LOGIN.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("public_profile");
    }

    /**
     * FEED reports -1 to both the feed and the invite callback. FRIEND_LIST reports -1 with a null
     * list. REQUEST reports -1 to the invite callback. LOGIN and the rest go through
     * notifyResult(null, -1), which only reaches the login callback.
     */
    private void handleTokenIsNull() {
        // Clears the cached user first, so later flows cannot reuse the user from a failed
        // attempt.
        mLastUser = null;
        switch (pendingAction) {
            case FEED:
                if (mFeedCallback != null) {
                    mFeedCallback.onFeedResult(ThirdCodeHelper.FB_CODE_FAILE);
                }
                if (mInviteCallback != null) {
                    mInviteCallback.onInviteResut(ThirdCodeHelper.FB_CODE_FAILE);
                }
                break;
            case FRIEND_LIST:
                if (mFriendListCallback != null) {
                    mFriendListCallback.onGetFriendsResult(ThirdCodeHelper.FB_CODE_FAILE, null);
                }
                break;
            case REQUEST:
                hanlderRequest(null);
                break;
            default:
                notifyResult(null, ThirdCodeHelper.FB_CODE_FAILE);
                break;
        }
        SdkUtils.logDebug(TAG, "2. getUserInfoByToken null");
    }

    /**
     * Central step after getToken or a login result. It fetches /me with mToken and, on success,
     * builds mLastUser from name and id before dispatching on pendingAction.
     */
    private void getUserInfoByToken() {
        SdkUtils.logDebug(TAG, "2. getUserInfoByToken");
        if (mToken == null) {
            handleTokenIsNull();
            return;
        }

        // The loading dialog appears only for non-silent logins and is dismissed in the callback.
        if (!mLoginSilent && mActivity != null) {
            DialogUtil.showLoading(mActivity, "Loading");
        }

        SdkUtils.logDebug(TAG, "2. getUserInfoByToken token_for_business");

        GraphRequest.newMeRequest(mToken,new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                SdkUtils.logDebug(TAG, "2. getUserInfoByToken requestme ok");
                autoLogin=AccountManager.getInstance().isAutoLogin();
                if (mActivity != null) {
                    DialogUtil.dismissDialog(mActivity);
                }
                // Reset before parsing, so a response without a user object never leaves an old
                // user in place.
                mLastUser = null;
                if (object != null) {
                    SdkUtils.logDebug(TAG, "got user info:" + object.toString());
                    mLastUser = new FbUserInfo();
                    // These write the shared static fields, not per-instance data.
                    mLastUser.Name = object.optString("name");
                    mLastUser.FbId = object.optString("id");
                    handleUserInfoByPendingAction();
                }else {
                    // With no user object, a new login is started only for an auto-login LOGIN;
                    // other actions end here without a callback.
                    if (autoLogin && pendingAction == PendingAction.LOGIN) {
                        // no user info: ask for login again
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkUtils.logDebug(TAG, "1. getToken by logInWithPublishPermissions");
                                LoginManager.getInstance().logInWithReadPermissions(mActivity,
                                        Arrays.asList("public_profile", "email"));
                            }
                        });
                    }
                }
            }
        }).executeAsync();

    }

    /**
     * Used only for LOGIN. It fetches token_for_business with the SDK's current token and stores
     * it in Btoken before reporting success. A Graph error reports failure with the user, and a
     * JSON error is only printed, with no callback.
     */
    private void getUserInfoAndNotify() {
        Bundle param = new Bundle();
        param.putString("fields", "token_for_business");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/", param, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                SdkUtils.logDebug(TAG, "response = " + response.toString());
                if (response.getError() == null) {
                    try {
                        mLastUser.Btoken = response.getJSONObject().getString("token_for_business");
                        notifyResult(mLastUser, ThirdCodeHelper.FB_CODE_SUCCESS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    notifyResult(mLastUser, ThirdCodeHelper.FB_CODE_FAILE);
                }
            }
        });

        request.executeAsync();
    }

    /**
     * With no usable token it starts a read-permission login on the UI thread, and the result
     * returns through onActivityResult to loginCallback. Otherwise it goes straight to
     * getUserInfoByToken.
     */
    private void getToken() {
        SdkUtils.logDebug(TAG, "1. getToken");
        if (!isHasToken()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkUtils.logDebug(TAG, "1. getToken by logInWithPublishPermissions");
                    LoginManager.getInstance().logInWithReadPermissions(mActivity,
                            Arrays.asList("public_profile", "email"));
                }
            });
        } else {
            SdkUtils.logDebug(TAG, "1. getToken cached");
            getUserInfoByToken();
        }
    }

    /**
     * The host activity must forward its results here; calls made before init are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkUtils.logDebug(TAG, "onActivityResult");
        if (callbackManager == null) {
            return;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Restores the pending action name written by onSaveInstanceState, so a flow survives activity
     * recreation; an empty or missing name keeps the current value.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            if (!TextUtils.isEmpty(name)) {
                try {
                    pendingAction = PendingAction.valueOf(name);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
        }


    }

    public void onSaveInstanceState(Bundle outState) {
        SdkUtils.logDebug(TAG, "onSaveInstanceState");
        // Saved so onCreate can resume the same flow after the activity is recreated.
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }

    public void onDestroy() {
    }

    /**
     * invite friends by url
     *
     * @param appLinkUrl        : the url that you want to invite
     * @param previewImageUrl ：preview img
     */
    public void invite(final String appLinkUrl, final String previewImageUrl) {
        // Shows the app invite dialog only when the SDK reports it can. There is no callback, so
        // the caller gets no result either way.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppInviteDialog.canShow()) {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(appLinkUrl)
                            .setPreviewImageUrl(previewImageUrl)
                            .build();
                    AppInviteDialog.show(mActivity, content);
                }
            }
        });
    }

    /**
     * fb分享、截屏
     *
     * @param bmp
     */
    private void fbShareImg(Bitmap bmp) {

        // Returns without any callback when the activity is gone. A missing Facebook app reports
        // FB_UNINSTALL. If a photo share cannot be shown, nothing is reported.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (!SdkUtils.isFacebookInstalled(mActivity)) {
            if (mFeedCallback != null) {
                mFeedCallback.onFeedResult(ThirdCodeHelper.FB_CODE_FB_UNINSTALL);
            }
            return;
        }
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bmp)
                .build();
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
        }
    }

    /**
     * 截屏分享
     */
    private Bitmap screenShot() {
        if (mActivity == null || mActivity.isFinishing()) {
            return null;
        }

        // Returns the decor view's drawing cache as the screenshot, building the cache first; it
        // is null when the activity is finishing.
        View decorView = mActivity.getWindow().getDecorView();
        //打开图像缓存
        decorView.setDrawingCacheEnabled(true);
        //必须调用下面这个方法，不然截取到屏幕图片会是黑色背景
        decorView.buildDrawingCache();
        //获取图片
        return decorView.getDrawingCache();
    }

    /**
     * sceen shot and share to friends
     */
    public void screenShotToShare(FeedCallback callback) {
        // Needs no token or pending action; it captures the screen and shares it directly,
        // reporting the screenshot-failure code when no bitmap is produced.
        mFeedCallback = callback;
        Bitmap bitmap = screenShot();
        if(bitmap==null){
            if (mFeedCallback!=null){
                mFeedCallback.onFeedResult(ThirdCodeHelper.FB_CODE_SCREENSHOT_FAIL);
            }
            return;
        }
        fbShareImg(bitmap);
    }

    /**
     * feed the links to your firends
     *
     * @param info
     */
    public void feed(final Map<String,String> info,FeedCallback feedlistener) {
        // The listener is set at once; the feed info and the FEED action are stored on the UI
        // thread before getToken, which leads to handleFbShare.
        mFeedCallback = feedlistener;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFeedInfo = info;
                pendingAction = PendingAction.FEED;
                getToken();
            }
        });
    }

    /**
     * login by fb
     *
     * @param background : true:get token form cache or server
     *                   : false:request by loginmanger
     */
    public void login(boolean background, LoginCallback callback) {
        // Sets the silent flag, the listener and the LOGIN action before getToken. The result
        // arrives through getUserInfoAndNotify or notifyResult.
        SdkUtils.logDebug(TAG, "login");
        mLoginSilent = background;
        mLoginCallback = callback;
        pendingAction = PendingAction.LOGIN;
        getToken();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Always reloads mToken from the SDK, even when it returns false. LOGIN needs only an
     * unexpired token; every other action also needs public_profile.
     */
    private boolean isHasToken() {
        mToken = AccessToken.getCurrentAccessToken();
        if (mToken == null || mToken.isExpired()) return false;
        if (pendingAction != PendingAction.LOGIN && !hasPublishPermission()) {
            return false;
        }
        return true;
    }

    /**
     * Stores user as mLastUser. A null user always reports FAILE whatever result was passed, and
     * only the login listener is notified.
     */
    private void notifyResult(FbUserInfo user, int result) {
        SdkUtils.logDebug(TAG, "notifyResult:" + result + " user:" + user);
        mLastUser = user;
        if (user == null) {
            if (mLoginCallback != null) {
                SdkUtils.logDebug(TAG, "Notify OnLoginCallback.onLoginResult");
                mLoginCallback.onLoginResult(user, ThirdCodeHelper.FB_CODE_FAILE);
            }
            return;
        }
        SdkUtils.logDebug(TAG, "Goet user.code:" + result +
                " user.name:" + user.Name + " user.token:" + user.Btoken);

        if (mLoginCallback != null) {
            SdkUtils.logDebug(TAG, "Notify OnLoginCallback.onLoginResult");
            mLoginCallback.onLoginResult(user, result);
        }
    }

    /**
     * Routes the fetched user to the flow named by pendingAction; NONE, POST_STATUS_UPDATE and
     * POST_PHOTO do nothing.
     */
    private void handleUserInfoByPendingAction() {
        SdkUtils.logDebug(TAG, "3. handleUserInfoByPendingAction");

        switch (pendingAction) {
            case FRIEND_LIST:
                hanlderFriendResult();
                break;
            case FEED:
                handleFbShare(mLastUser);
                break;
            case LOGIN:
                getUserInfoAndNotify();
                break;
            case REQUEST:
                hanlderRequest(mLastUser);
                break;
            case NONE:
                break;
            case POST_STATUS_UPDATE:
                break;
            case POST_PHOTO:
                break;
        }
    }
}
