// Stand-in for the Facebook SDK's CallbackManager (not available here): the host forwards its
// activity results here, and they reach the callbacks that LoginManager and the dialogs registered.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManagerImpl();
		}
	}
}
