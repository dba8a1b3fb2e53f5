/*
 * Wraps Google Sign-In through a GoogleApiClient and reports the signed-in account to a single
 * callback. init reads the server client id from resources and builds the client, and onStart and
 * onStop connect and disconnect it. login stores the silent flag and callback, then launches the
 * sign-in activity. The host must forward onActivityResult here, where the token request result
 * becomes a GpUserInfo passed to the callback with code 0, or null with -1. Connection failures go
 * through BaseGameUtils for resolution, and mResolvingConnectionFailure marks a resolution in
 * progress.
 */
package com.cyleren.sdk.third.google;

import app.account.AccountManager;
import app.util.DialogUtil;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;
import com.cyleren.sdk.third.ThirdCodeHelper;
import com.cyleren.sdk.third.facebook.Fb;
import com.cyleren.sdk.third.google.basegameutils.BaseGameUtils;

public class Gp implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {


    public static final String TAG = "Gp";
    public static String clientId;
    public static Gp mGp;
    public GoogleApiClient client;
    public Player currentPlayer;
    public Activity mActivity;
    /**
     * True from the start of a resolution attempt until its RC_SIGN_IN result arrives or
     * BaseGameUtils reports it could not start one.
     */
    public boolean mResolvingConnectionFailure = false;
    public GpUserInfo mLastUser;
    /**
     * When false, the sign-in launch also shows a loading dialog, which onActivityResult
     * dismisses.
     */
    public boolean mSilent = true;
    public GpLoginCallback mLoginCallback;


    /**
     * Requires init first, since the sign-in intent is built from client and launched from
     * mActivity; the loading dialog goes up after the activity is started.
     */
    private void getGpAccount() {
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(client);
        // 9002: sign-in account request
        mActivity.startActivityForResult(intent, ThirdCodeHelper.RC_GET_TOKEN);
        if (!mSilent && mActivity != null) {
            DialogUtil.showLoading(mActivity, "Loading");
        }
    }

    public static Gp getInstance() {

        if (mGp == null) {
            mGp = new Gp();
        }
        return mGp;
    }


    public void init(Activity activity) {

        this.mActivity = activity;

        // The id token requested below is issued for this server client id, read from the app's
        // string resources.
        clientId = ResourceUtils.getString(activity, "server_client_id");


        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();

        client = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


    }


    public void onStart() {
        if (client != null) {
            client.connect();
        }
    }

    public void onStop() {
        if (client != null) {
            client.disconnect();
        }
    }


    /**
     * A successful result yields a new GpUserInfo, filled from the account when one is present,
     * and is reported with code 0. A null or failed result is reported as a null user with -1.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            mLastUser = new GpUserInfo();
            try {

                if (acct != null) {
                    mLastUser.Name = acct.getDisplayName();
                    mLastUser.UserId = acct.getId();
                    mLastUser.Idtoken = acct.getIdToken();
                }

            } catch (
                    NullPointerException ex) {
                ex.printStackTrace();
            }
            notifyResult(mLastUser, 0);
        } else {
            notifyResult(null, -1);
        }
    }


    /**
     * Also stores the user as mLastUser. A null user is always reported with -1, whatever code was
     * passed; otherwise the given code is forwarded. Nothing is reported if no callback was set.
     */
    private void notifyResult(final GpUserInfo lastUser, int resultCode) {

        SdkUtils.logDebug(TAG, "notifyResult:" + resultCode + " user:" + lastUser);

        mLastUser = lastUser;
        if (lastUser == null) {
            if (mLoginCallback != null) {
                SdkUtils.logDebug(TAG, "Notify OnLoginCallback.onLoginResult");
                mLoginCallback.OnLoginResult(lastUser, -1);
            }
        } else {
            if (mLoginCallback != null) {
                SdkUtils.logDebug(TAG, "Notify OnLoginCallback.onLoginResult");
                mLoginCallback.OnLoginResult(lastUser, resultCode);
            }
        }
    }

    /**
     * auto true means silent, so no loading dialog is shown. The callback replaces any earlier one
     * and receives the next sign-in result.
     */
    public void login(boolean auto, GpLoginCallback callback) {
        mSilent = auto;
        mLoginCallback = callback;
        getGpAccount();
    }


    public void setActivity(Activity activity) {

        mActivity = activity;
    }

    /**
     * Every result first dismisses the loading dialog. RC_SIGN_IN only clears the resolution flag,
     * RC_GET_TOKEN carries the sign-in result, and unmatched request codes may show an error
     * dialog.
     */
    public void onActivityResult(int request, int response, Intent data) {

        SdkUtils.logDebug(TAG, "onActivityResult" + request + response);
        if (mActivity != null) {
            DialogUtil.dismissDialog(mActivity);
        }

        if (request == ThirdCodeHelper.RC_SIGN_IN) {
            // Result of resolving a connection failure
            mResolvingConnectionFailure = false;
            SdkUtils.logDebug(TAG, "onActivityResult 1 " + request + response);
        } else if (request == ThirdCodeHelper.RC_GET_TOKEN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (request == 5001) {

            if (response == 10001) {

                if (client != null) {
                    client.disconnect();
                }
            }
        } else {

            if (mActivity != null && client != null) {

                // The error dialog appears only when the stored login type is 4 and the Facebook
                // helper is not waiting on a feed or request action.
                if (AccountManager.getInstance().getLoginType() == 4 &&
                        Fb.getInstance().pendingAction != Fb.PendingAction.FEED &&
                        Fb.getInstance().pendingAction != Fb.PendingAction.REQUEST) {

                    BaseGameUtils.showActivityResultError(mActivity, request, response, ResourceUtils.getStringId(mActivity, "signin_other_error"));
                }
            }
        }
    }

    /**
     * Does nothing unless the client is connected; the outcome is only logged.
     */
    public void revokeAccess() {
        if (client != null && client.isConnected()) {

            try {
                Auth.GoogleSignInApi.revokeAccess(client).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Log.d(TAG, "revokeAccess:onResult:" + status);
                    }
                });
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A failure that arrives while a resolution is already running just retries connect. Otherwise
     * the flag is set before BaseGameUtils tries to resolve, and cleared again if it reports that
     * it could not.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Attempt to resolve the connection failure using BaseGameUtils.
        if (mResolvingConnectionFailure) {
            // Already resolving
            client.connect();
            return;
        }

        mResolvingConnectionFailure = true;

        // Launch the sign-in flow if possible.
        if (mActivity != null) {

            if (client != null) {

                if (!BaseGameUtils.resolveConnectionFailure(mActivity, client, connectionResult,
                        ThirdCodeHelper.RC_SIGN_IN, "There was an issue with sign-in, please try again later.")) {
                    mResolvingConnectionFailure = false;
                }
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        client.connect();
    }

    @Override
    public void onConnectionSuspended(int i) {
        client.connect();
    }



    /**
     * Its fields are static, so every instance reads the values written by the latest sign-in.
     */
    public static class GpUserInfo {


        public static String Idtoken;
        public static String Name;
        public static String UserId;

        public String getId() {
            return UserId;
        }

        public String getIdtoken() {
            return Idtoken;
        }
    }

    public interface GpLoginCallback {
        void OnLoginResult(GpUserInfo userInfo, int resultCode);
    }

}
