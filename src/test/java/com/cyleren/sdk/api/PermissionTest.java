/*
 * Tests EGSDK's permission flow for the camera. An explaining dialog comes before the system
 * request, and the result goes to a callback. After a denial, a forced dialog sends the user to
 * the app's settings and comes back on each resume until the permission is granted. The static
 * SdkManager fields dialogState and permissionDialog carry this state between calls.
 */
package com.cyleren.sdk.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.almelor.thi.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.account.SdkManager;

public class PermissionTest extends AppTest {

	final String[] perms = { Manifest.permission.CAMERA };
	/**
	 * Collects the codes given to the permission callback; both tests expect a single 0 once the
	 * permission is held.
	 */
	final List<Integer> results = new ArrayList<Integer>();

	@Test
	public void missingPermissionIsAskedForThenGranted() {
		EGSDK.getInstance().requestPermission(main, perms);
		// The latest dialog is the one shown before the system is asked.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		// Request code 200 is the code the test passes back into onRequestPermissionsResult.
		assertEquals(200, request.requestCode);
		assertArrayEquals(perms, request.requestedPermissions);
		// Grants the permission in the shadow application so that later checks see it held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
		EGSDK.getInstance().onRequestPermissionsResult(main, 200, perms, new int[] { PackageManager.PERMISSION_GRANTED },
				results::add);
		assertEquals(Arrays.asList(0), results);
		// held permissions are not asked for again
		EGSDK.getInstance().requestPermission(main, perms);
		// No new dialog was made: the latest dialog is still the first one.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void deniedPermissionWaitsInSettingsUntilGranted() {
		EGSDK.getInstance().onRequestPermissionsResult(main, 200, perms, new int[] { PackageManager.PERMISSION_DENIED },
				results::add);
		// A denial sets dialogState to 1 and shows the forced dialog.
		assertEquals(1, SdkManager.dialogState);
		Dialog forced = SdkManager.permissionDialog;
		assertTrue(forced.isShowing());
		((AlertDialog) forced).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The forced dialog's positive button opens this app's details in the system settings.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		// back from the settings still denied: the forced dialog shows again
		EGSDK.getInstance().onPermissionResume(perms);
		assertFalse(forced.isShowing());
		// A resume while still denied dismisses the old dialog and shows a new instance.
		assertNotSame(forced, SdkManager.permissionDialog);
		assertTrue(SdkManager.permissionDialog.isShowing());
		// The callback hears nothing while the permission stays denied.
		assertTrue(results.isEmpty());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
		EGSDK.getInstance().onPermissionResume(perms);
		idle();
		assertEquals(Arrays.asList(0), results);
		assertFalse(SdkManager.permissionDialog.isShowing());
		// Once the permission is granted, a resume reports 0, closes the dialog and sets
		// dialogState back to -1.
		assertEquals(-1, SdkManager.dialogState);
	}
}
