/*
 * Dialog button handler that sets SdkManager.dialogState to -1 and then calls finishAllActivities;
 * the forced settings dialog uses it.
 */
package app.util;

import android.content.DialogInterface;

import app.account.SdkManager;

public final class ResetClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SdkManager.dialogState = -1;
        SdkManager.getInstance().finishAllActivities();
    }
}
