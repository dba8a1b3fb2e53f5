// Stand-in for the Facebook SDK's AccessToken (not available here): the token of the local user,
// kept in memory as the current token once the stand-in LoginManager signs in.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
	private static AccessToken current;
	private final String userId;
	private final Set<String> permissions;

	public AccessToken(String userId, Collection<String> permissions) {
		this.userId = userId;
		this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public boolean isExpired() {
		return false;
	}

	@Override
	public String toString() {
		return "{AccessToken user:" + userId + " permissions:" + permissions + "}";
	}
}
