// Stand-in for the Facebook SDK's LoginManager (not available here): logging in starts the
// (stand-in) login screen for result; when the host hands the result back through
// CallbackManager.onActivityResult, RESULT_OK signs in the local user (LocalUser), sets the
// current AccessToken and calls onSuccess; any other result code calls onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LocalUser;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class LoginManager {
	public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
	private static LoginManager instance;
	private List<String> permissions = Collections.emptyList();

	public static LoginManager getInstance() {
		if (instance == null) instance = new LoginManager();
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
				new CallbackManagerImpl.Callback() {
					public void onActivityResult(int resultCode, Intent data) {
						AccessToken token = null;
						if (resultCode == Activity.RESULT_OK) {
							token = new AccessToken(LocalUser.id, permissions);
							AccessToken.setCurrentAccessToken(token);
						}
						CallbackManagerImpl.deliver(callback, resultCode, new LoginResult(token));
					}
				});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		this.permissions = new ArrayList<String>(permissions);
		activity.startActivityForResult(new Intent(ACTION_LOGIN), CallbackManagerImpl.LOGIN_REQUEST_CODE);
	}
}
