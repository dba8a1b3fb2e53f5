/*
 * Drives the runtime-permission flow with AlertDialogs. requestPermissionsIfNeeded checks grants
 * and, when something is missing, shows either a rationale dialog whose positive button requests
 * the permissions through the fragment, or a denied dialog offering app settings or exit.
 * handlePermissionResult reacts to the system's answer the same way. Two static flags are shared
 * with the listener classes: rationaleShown is cleared by PermissionRequestListener, and
 * returnFromSettings is reset by showForcedSettingsDialog and set by SettingsFlagListener before
 * settings open. Dialog text and theme are looked up by name through ResourceUtils.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class PermissionUtils {
    /**
     * Holds a single entry, write access to external storage.
     */
    public static String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Reset to false each time the forced settings dialog is built and set true when its settings
     * button is tapped, so callers can tell the user went to settings from that dialog.
     */
    public static boolean returnFromSettings = false;
    /**
     * Starts true because, before the first request, the system reports no rationale is needed;
     * without it a first-time user would be routed straight to the denied dialog.
     */
    public static boolean rationaleShown = true;

    public static void openAppSettings(final Activity activity) {
        startSettingsIntent(activity);
    }

    public static void startSettingsIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the details screen at this app rather than a generic settings
        // list.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);

        activity.startActivity(intent);
    }

    public static boolean setRationaleShown(boolean shown) {
        rationaleShown = shown;
        return shown;
    }

    public static void showPermissionRationale(final Fragment fragment, final Activity activity, String[] permissions, final int requestCode) {
        // Returns without a dialog when DialogUtil reports the activity unusable, so no request is
        // made either.
        if (DialogUtil.isActivityInvalid(activity))  return;
        new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                .setTitle(ResourceUtils.getString(activity, "eg_string_user_permission_tips"))
                .setMessage(ResourceUtils.getString(activity, "eg_string_user_permission_tips_content"))
                .setPositiveButton(ResourceUtils.getString(activity, "eg_string_user_permission_dilog_pro"), new PermissionRequestListener(fragment, permissions, requestCode))
                .setNegativeButton(ResourceUtils.getString(activity, "eg_string_user_permission_dilog_nag_onece"), new DismissClickListener()
                ).create().show();
    }


    /**
     * Returns true only when every permission is already held; false means a dialog was shown and
     * the real answer arrives later through the fragment's permission callback.
     */
    public static boolean requestPermissionsIfNeeded(final Fragment fragment, final Activity activity, final String[] permissions, final int requestCode) {
        final boolean hasPermission = hasPermissions(activity, permissions);
        if (!hasPermission) {
            // Rationale wins if the system wants one for any permission or the flag is still set;
            // otherwise the user has likely declined with no further prompts, so only settings can
            // help.
            if (shouldShowRationale(activity, permissions) || rationaleShown) {
                showPermissionRationale(fragment, activity, permissions, requestCode);
            } else {
                showPermissionDeniedDialog(fragment, activity, permissions, requestCode);
            }
        }
        return hasPermission;
    }

    public static void showPermissionDeniedDialog(final Fragment fragment, final Activity activity, String[] permissions, final int requestCode) {
        // Unlike the rationale dialog this does not check the activity first; positive exits
        // through SdkManager, negative opens app settings.
        new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                .setTitle(ResourceUtils.getString(activity, "eg_string_user_permission_tips"))
                .setMessage(ResourceUtils.getString(activity, "eg_string_user_permission_tips_content"))
                .setPositiveButton(ResourceUtils.getString(activity, "eg_string_user_permission_msg_dilog_pro"), new ExitClickListener())
                .setNegativeButton(ResourceUtils.getString(activity, "eg_string_user_permission_dilog_nag"), new SettingsClickListener(activity))
                .create()
                .show();
    }

    public static boolean handlePermissionResult(final Fragment fragment, final Activity activity, String[] permissions, int[] grantResults) {
        // Only the first result is checked, so with several permissions a later denial is ignored;
        // an empty array, as when the request was interrupted, counts as not granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (!shouldShowRationale(activity, permissions)) {
            showPermissionDeniedDialog(fragment, activity, permissions, 200);
        } else {
            showPermissionRationale(fragment, activity, permissions, 200);
        }
        return false;
    }

    /**
     * Returns the dialog unshown, or null for an unusable activity, so the caller decides when to
     * show it; it cannot be cancelled by back or outside taps.
     */
    public static AlertDialog showForcedSettingsDialog(final Activity activity) {
        if (DialogUtil.isActivityInvalid(activity))  {
            return null;
        }
        returnFromSettings = false;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                .setCancelable(false)
                .setTitle(ResourceUtils.getString(activity, "eg_string_user_permission_tips"))
                .setMessage(ResourceUtils.getString(activity, "eg_string_user_permission_tips_content"))
                .setPositiveButton(ResourceUtils.getString(activity, "eg_string_user_permission_dilog_nag"), new SettingsFlagListener(activity))
                .setNegativeButton(ResourceUtils.getString(activity, "eg_string_user_permission_msg_dilog_pro"), new ResetClickListener());
        // The negative button uses ResetClickListener, which resets SdkManager.dialogState before
        // finishing activities.
        return alertDialog.create();
    }

    /**
     * Stricter than handlePermissionResult: an empty array is false and every entry must be
     * granted, e.g. {0, -1} returns false.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length <= 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Activity-based variant without a fragment; not cancellable, with request on positive and
     * exit on negative.
     */
    public static void showPermissionDialog(final Activity activity, final String[] permissions) {
        if (DialogUtil.isActivityInvalid(activity))  return;
        new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                .setCancelable(false)
                .setTitle(ResourceUtils.getString(activity, "eg_string_user_permission_tips"))
                .setMessage(ResourceUtils.getString(activity, "eg_string_user_permission_tips_content"))
                .setPositiveButton(ResourceUtils.getString(activity, "eg_string_user_permission_dilog_pro"), new ActivityPermissionListener(activity, permissions))
                .setNegativeButton(ResourceUtils.getString(activity, "eg_string_user_permission_msg_dilog_pro"), new CancelExitClickListener())
                .create()
                .show();
    }

    /**
     * An empty array returns true even for a null context, because the null check sits inside the
     * loop.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context == null) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any one permission wants a rationale; an empty array gives false.
     */
    public static boolean shouldShowRationale(final Activity activity, final String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
