// Stand-in for Google Play services' Task (not available here): the stand-ins' tasks are already
// complete and successful, so a success listener runs at once and a failure listener never does.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
	private final TResult result;

	public Task(TResult result) {
		this.result = result;
	}

	public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
		listener.onSuccess(result);
		return this;
	}

	public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
		return this;
	}
}
