/*
 * Dialog button handler that asks the system, through ActivityCompat, for the stored permissions
 * on the stored activity, whichever button was pressed.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

public final class ActivityPermissionListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String[] permissions;

    public ActivityPermissionListener(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Request code 200 is fixed; handlePermissionResult also passes 200 when it re-shows its
        // dialogs.
        ActivityCompat.requestPermissions(activity, permissions, 200);
    }
}
