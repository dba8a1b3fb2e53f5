/*
 * Shows toasts, progress dialogs and alerts for an Activity, mostly by posting Runnables to its UI
 * thread. currentDialog and the dialogs list are static state shared with ProgressDialogRunnable,
 * which creates and registers a progress dialog. They are also shared with DismissDialogRunnable,
 * which dismisses the current dialog and then every other registered one. Except showToast and
 * setFullScreen, each show or dismiss method returns early when the activity is null, finishing or
 * destroyed.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;

public class DialogUtil {

    /**
     * The newest progress dialog; each show replaces it and DismissDialogRunnable sets it to null.
     */
    public static Dialog currentDialog;

    /**
     * Holds the progress dialogs ProgressDialogRunnable creates, so a dismiss can also close ones
     * that currentDialog no longer points at.
     */
    public static ArrayList<Dialog> dialogs = new ArrayList();

    public static Dialog getCurrentDialog() {
        return currentDialog;
    }

    public static ArrayList getDialogs() {
        return dialogs;
    }

    public static void showToast(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new ToastRunnable(activity, message));
    }

    public static void showGpNoAccountTip(Activity activity) {
        // Passing true makes the confirm button finish the activity through AlertDismissListener.
        showAlertDialog(activity, ResourceUtils.getString(activity, "eg_string_gp_no_account_tip_message"), true);
    }

    public static void showLoginLoading(Activity activity) {
        if (isActivityInvalid(activity)) {
            return;
        }

        showLoading(activity, ResourceUtils.getString(activity, "eg_string_user_login_loading"));
    }

    public static Dialog setCurrentDialog(Dialog dialog) {
        DialogUtil.currentDialog = dialog;
        return dialog;
    }


    public static void showProgressDialog(Activity activity, String message, boolean flag) {
        if (isActivityInvalid(activity)){
          return;
       } else {
          activity.runOnUiThread(new ProgressDialogRunnable(activity, message, flag));
       }
    }

    public static boolean isActivityInvalid(Activity activity) {
        return (activity == null || activity.isFinishing() || activity.isDestroyed());
    }

    public static void showLoading(Activity activity, String message) {
        if (isActivityInvalid(activity)){
            return;
        }else {
            // Loading dialogs are always created cancelable.
            showProgressDialog(activity, message, true);
        }
    }

    public static void setFullScreen(Activity activity){
        // API levels 12–18 only hide the navigation bar, and 19 and above add sticky immersive
        // mode; level 11 and below change nothing.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19){
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }else if (Build.VERSION.SDK_INT >= 19){
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }


    public static void dismissDialog(Activity activity) {
        if (isActivityInvalid(activity)){
            return;
        }
        try {
            // The dismiss is posted to the UI thread even when no dialog shows yet, so it also
            // closes a progress dialog whose posted show has not run yet.
            if (currentDialog != null && currentDialog.isShowing()) {
                SdkUtils.logDebug("UiUtil",
                        "-----------dismiss-------" + currentDialog.toString());
            }
            activity.runOnUiThread(new DismissDialogRunnable());
        } catch (Exception e) {
            return;
        }
    }

    public static void showAlertDialog(Activity activity, String message, boolean flag) {
        if (isActivityInvalid(activity)) {
            return;
        }
        // Unlike the other dialogs here, this one is built and shown on the calling thread and is
        // never stored in currentDialog or the dialogs list, so dismissDialog does not close it.
        new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                .setMessage(message).setPositiveButton(ResourceUtils.getString(activity, "eg_string_alter_tips_confirm"),
                new AlertDismissListener(flag, activity)).create()
                .show();
    }

    public static void showErrorAlert(Activity activity, String message) {
        if (isActivityInvalid(activity)){
            return;
        }else {
            activity.runOnUiThread(new ErrorAlertRunnable(activity, message));
        }
    }

}
