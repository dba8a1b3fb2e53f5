/*
 * Handles the confirm button of DialogUtil.showAlertDialog. It always dismisses the dialog first.
 * It then finishes the host activity only when built with accountNotAvailable true, as
 * showGpNoAccountTip does; otherwise it only logs.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;

public final class AlertDismissListener implements DialogInterface.OnClickListener {
   public final boolean accountNotAvailable;
   public final Activity activity;

   public AlertDismissListener(boolean accountNotAvailable, Activity activity) {
      this.accountNotAvailable = accountNotAvailable;
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      if(this.accountNotAvailable) {
         SdkUtils.logDebug("UiUtil", "know the google play acc not availe...");
         this.activity.finish();
      } else {
         SdkUtils.logDebug("UiUtil", "know the remove bound tips...");
      }
   }
}
