/*
 * Dialog button handler that ignores which button fired and calls SdkManager's
 * finishAllActivities; showPermissionDialog uses it for its negative button.
 */
package app.util;

import android.content.DialogInterface;

import app.account.SdkManager;

public final class CancelExitClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SdkManager.getInstance().finishAllActivities();
    }
}
