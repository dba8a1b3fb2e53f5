/*
 * Shows a short toast with the given message; DialogUtil.showToast posts it to the activity's UI
 * thread.
 */
package app.util;

import android.app.Activity;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {
   public final Activity activity;
   public final String message;


   public ToastRunnable(Activity activity, String message) {
      this.activity = activity;
      this.message = message;
   }

   @Override
   public void run() {
      Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
   }
}
