/*
 * Dialog button handler for the forced settings dialog: it marks
 * PermissionUtils.returnFromSettings before opening the app settings screen, so callers can
 * recognize the user's return from there.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;

public final class SettingsFlagListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public SettingsFlagListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before the settings screen opens, so the flag is already true when the activity
        // later resumes.
        PermissionUtils.returnFromSettings = true;
        PermissionUtils.openAppSettings(activity);
    }
}
