// Stand-in for Google sign-in's GoogleSignInApi (not available here): the sign-in intent carries
// the local account (LocalAccount, read when the intent is made); handed back as the activity
// result data, it decodes to a successful result with that account. Null data, or data without
// the account, decodes to a failure. Revoking access succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	public static final String EXTRA_ID = "stub.googleSignIn.id";
	public static final String EXTRA_NAME = "stub.googleSignIn.displayName";

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_ID, LocalAccount.id).putExtra(EXTRA_NAME, LocalAccount.displayName);
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null || !data.hasExtra(EXTRA_ID)) return new GoogleSignInResult(null);
		return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME)));
	}

	public PendingResult<Status> revokeAccess(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(0));
	}
}
