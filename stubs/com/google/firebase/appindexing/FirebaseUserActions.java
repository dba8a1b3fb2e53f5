// Stand-in for Firebase App Indexing's FirebaseUserActions (not available here): recording user
// actions does nothing and reports success.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;

public class FirebaseUserActions {
	private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

	public static FirebaseUserActions getInstance() {
		return INSTANCE;
	}

	public Task<Void> start(Action action) {
		return new Task<Void>(null);
	}

	public Task<Void> end(Action action) {
		return new Task<Void>(null);
	}
}
