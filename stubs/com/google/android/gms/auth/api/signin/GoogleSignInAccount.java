// Stand-in for Google sign-in's GoogleSignInAccount (not available here). No ID token is issued here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String id;
	private final String displayName;

	public GoogleSignInAccount(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getIdToken() {
		return null;
	}
}
