// Stand-in for Google Play services' ConnectionResult (not available here); the stand-in
// GoogleApiClient always connects, so none is ever produced, and none has a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
	}
}
