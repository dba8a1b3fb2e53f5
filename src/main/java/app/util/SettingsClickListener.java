/*
 * Dialog button handler that opens this app's system details settings screen for the stored
 * activity, whichever button was pressed; the denied dialog uses it.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public SettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionUtils.openAppSettings(activity);
    }
}
