// Stand-in for the Facebook SDK's CallbackManagerImpl (not available here): maps the request code
// of each stand-in screen (login, share, game request) to the callback registered for it.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
	public static final int LOGIN_REQUEST_CODE = 0xface;
	public static final int SHARE_REQUEST_CODE = 0xface + 1;
	public static final int GAME_REQUEST_CODE = 0xface + 4;

	public interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

	public void registerCallback(int requestCode, Callback callback) {
		callbacks.put(requestCode, callback);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback = callbacks.get(requestCode);
		if (callback == null) return false;
		callback.onActivityResult(resultCode, data);
		return true;
	}

	/** RESULT_OK is a success with the given result; any other result code is a cancel. */
	public static <R> void deliver(FacebookCallback<R> callback, int resultCode, R result) {
		if (resultCode == Activity.RESULT_OK) callback.onSuccess(result);
		else callback.onCancel();
	}
}
