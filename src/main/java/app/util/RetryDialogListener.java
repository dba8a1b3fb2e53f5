/*
 * Confirm action of the error alert. When BindManager reports guestBound, it restarts the login
 * entry through SdkManager and leaves the dialog open; otherwise it only dismisses the dialog.
 */
package app.util;

import android.content.DialogInterface;

import app.account.BindManager;
import app.account.SdkManager;

public class RetryDialogListener implements DialogInterface.OnClickListener {
        public final ErrorAlertRunnable alertRunnable;

        public RetryDialogListener(ErrorAlertRunnable runnable){
            super();
            this.alertRunnable = runnable;
        }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (BindManager.getInstance().guestBound) {
            SdkManager.getInstance().startLoginEntry();
        }else {
            dialog.dismiss();
        }
    }
}
