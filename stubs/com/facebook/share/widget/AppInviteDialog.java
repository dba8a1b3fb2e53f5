// Stand-in for the Facebook SDK's AppInviteDialog (not available here): no callback is ever
// registered for invites, so showing one does nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
	public static boolean canShow() {
		return true;
	}

	public static void show(Activity activity, AppInviteContent content) {
	}
}
