// Stand-in for the Facebook SDK's FacebookRequestError (not available here): the error of a
// stand-in Graph request made without an access token.
package com.facebook;

public final class FacebookRequestError {
	private final String message;

	public FacebookRequestError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: " + message + "}";
	}
}
