// Stand-in for Google Play services' PendingResult (not available here): the stand-ins' results
// are ready at once, so the callback runs on the calling thread.
package com.google.android.gms.common.api;

public final class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
