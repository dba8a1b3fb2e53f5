package com.cyleren.sdk.third.google.basegameutils;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import app.util.DialogUtil;

/**
 * Sign-in error helpers for Gp.
 */
public class BaseGameUtils {

    /**
     * Returns true only when a resolution was launched; its answer comes back as onActivityResult(requestCode).
     * Otherwise shows fallbackErrorMessage (or reconnects when the launch itself failed).
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                return false;
            }
        }
        DialogUtil.showAlertDialog(activity, fallbackErrorMessage, false);
        return false;
    }

    /** Shows the string errorDescriptionResId for a failed activity result. */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp,
                                               int errorDescriptionResId) {
        DialogUtil.showAlertDialog(activity, activity.getString(errorDescriptionResId), false);
    }
}
