/*
 * Builds and shows an alert with the message and one confirm button; DialogUtil.showErrorAlert
 * posts it to the UI thread, and RetryDialogListener decides what the button does.
 */
package app.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

public final class ErrorAlertRunnable implements Runnable {
   public final Activity activity;
   public final String message;


   public ErrorAlertRunnable(Activity activity, String message) {
      this.activity = activity;
      this.message = message;
   }

   @Override
   public void run() {
      AlertDialog dialog = new AlertDialog.Builder(this.activity, ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert")).setMessage(this.message).setPositiveButton(ResourceUtils.getString(activity, "eg_string_alter_tips_confirm"), new RetryDialogListener(this)).create();
      dialog.show();
   }

}
