// Stand-in for the Facebook SDK (not available here): the one local Facebook user that the
// stand-in LoginManager signs in and the stand-in Graph API answers for. Tests may set id and name.
package com.facebook;

public final class LocalUser {
	public static String id = "100000000000001";
	public static String name = "Local FB User";

	private LocalUser() {
	}

	/** token_for_business of the user: stable for a given id. */
	public static String businessToken() {
		return "tfb" + id;
	}
}
