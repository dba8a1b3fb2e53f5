// Stand-in for Google Play services' GoogleApiClient (not available here): connect always
// succeeds and reports onConnected; connecting an already connected client does nothing.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public abstract void connect();

	public abstract void disconnect();

	public abstract boolean isConnected();

	public static final class Builder {
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			return this;
		}

		public GoogleApiClient build() {
			final List<ConnectionCallbacks> cbs = new ArrayList<ConnectionCallbacks>(callbacks);
			return new GoogleApiClient() {
				private boolean connected;

				public void connect() {
					if (connected) return;
					connected = true;
					// Each callback runs inside connect with a null hint in this stub, unlike Play
					// services, which connects asynchronously and reports later.
					for (ConnectionCallbacks c : cbs) c.onConnected(null);
				}

				public void disconnect() {
					connected = false;
				}

				public boolean isConnected() {
					return connected;
				}
			};
		}
	}
}
