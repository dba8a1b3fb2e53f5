package app.account;

import android.app.Activity;

/**
 * The host a page script reaches: its activity, read through the static accessor.
 */
public class JsBridge {
	public static final String TAG = "JsBridge";
	public final Activity activity;

	public JsBridge(Activity activity) {
		this.activity = activity;
	}

	public static String getTag() {
		return TAG;
	}

	public static Activity getActivity(JsBridge host) {
		return host.activity;
	}
}
