/*
 * Dialog button handler that calls SdkManager's finishAllActivities whatever the button;
 * showPermissionDeniedDialog uses it for its positive button.
 */
package app.util;

import android.content.DialogInterface;

import app.account.SdkManager;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SdkManager.getInstance().finishAllActivities();
    }
}
