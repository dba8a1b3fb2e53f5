/*
 * Dialog button handler that only dismisses its dialog; showPermissionRationale uses it for the
 * negative button.
 */
package app.util;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
