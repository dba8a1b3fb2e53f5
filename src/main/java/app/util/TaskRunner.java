/*
 * Runs each Runnable as a RunnableTask on a new cached thread pool. Only the latest task is kept,
 * so cancelTask interrupts just that one, and only while it is running.
 */
package app.util;

import android.os.AsyncTask;

import java.util.concurrent.Executors;

public class TaskRunner {

	public static RunnableTask task;

	public static void execute(Runnable runnable) {
		task = (RunnableTask) new RunnableTask(runnable).executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	public static void cancelTask() {
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
	}
}
