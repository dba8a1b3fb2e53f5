/*
 * AsyncTask wrapper that runs a stored Runnable on the task's background thread; string params are
 * ignored and the result is always null.
 */
package app.util;

import android.os.AsyncTask;

public class RunnableTask extends AsyncTask<String, Integer, String> {
	public Runnable runnable = null;

	public RunnableTask(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public String doInBackground(String... params) {
		runnable.run();
		return null;
	}
}
