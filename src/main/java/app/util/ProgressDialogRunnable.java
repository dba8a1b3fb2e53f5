/*
 * Creates a new progress dialog on the UI thread, looking up its style, layout and text view by
 * resource name. It then sets the dialog as DialogUtil's current dialog and adds it to the dialogs
 * list before showing it.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

public final class ProgressDialogRunnable implements Runnable {
   public final boolean cancelable;
   public final Activity activity;
   public final String message;


   public ProgressDialogRunnable(Activity activity, String message, boolean cancelable) {
      this.activity = activity;
      this.message = message;
      this.cancelable = cancelable;
   }

   @Override
   public void run() {
      // Replaces currentDialog without dismissing the previous dialog; the older one stays in the
      // list until DismissDialogRunnable's sweep closes it.
      DialogUtil.setCurrentDialog(new Dialog(this.activity, activity.getResources().getIdentifier("EGThemeDialog", "style", activity.getPackageName())));
      SdkUtils.logDebug("UiUtil", "------------------" + DialogUtil.getCurrentDialog().toString());
      DialogUtil.getCurrentDialog().setContentView(activity.getResources().getIdentifier("eg_progress_dialog", "layout", activity.getPackageName()));
      TextView textView = (TextView)DialogUtil.getCurrentDialog().findViewById(activity.getResources().getIdentifier("eg_progress_text", "id", activity.getPackageName()));
      textView.setText(this.message);
      textView.setTextColor(Color.WHITE);
      DialogUtil.getCurrentDialog().setCancelable(this.cancelable);
      // Registered before show, so a dismiss posted later finds it in the list.
      DialogUtil.getDialogs().add(DialogUtil.getCurrentDialog());
      DialogUtil.getCurrentDialog().show();
   }
}
