// Stand-in for Google Play services' AdvertisingIdClient (not available here): the advertising id
// is a name-based UUID of the app's package name, so it is the same on every call and every run.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AdvertisingIdClient {
	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		return new Info(UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8)).toString());
	}

	public static final class Info {
		private final String id;

		public Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
