package com.cyleren.sdk.third.google.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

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
        showDialog(activity, fallbackErrorMessage);
        return false;
    }

    /** Shows the string errorDescriptionResId for a failed activity result; id 0 (missing string) shows nothing. */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp,
                                               int errorDescriptionResId) {
        if (errorDescriptionResId == 0) {
            return;
        }
        showDialog(activity, activity.getString(errorDescriptionResId));
    }

    private static void showDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create().show();
    }
}
