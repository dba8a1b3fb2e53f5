// Stand-in for Google sign-in (not available here): the one local Google account that the
// stand-in sign-in screen returns. Tests may set id and displayName.
package com.google.android.gms.auth.api.signin;

public final class LocalAccount {
	public static String id = "100000000000000000001";
	public static String displayName = "Local Google User";

	private LocalAccount() {
	}
}
