/*
 * Dialog button handler that asks for permissions through a support Fragment, so the result is
 * delivered to that fragment's onRequestPermissionsResult.
 */
package app.util;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final Fragment fragment;
    public final String[] permissions;
    public final int requestCode;

    public PermissionRequestListener(Fragment fragment, String[] permissions, int requestCode) {
        this.fragment = fragment;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing the flag means the next denial can route to the denied dialog instead of the
        // rationale dialog, unless the system itself asks for a rationale.
        PermissionUtils.setRationaleShown(false);
        fragment.requestPermissions(permissions, requestCode);
    }
}
