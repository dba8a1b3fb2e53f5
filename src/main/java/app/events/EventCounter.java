package app.events;

import app.util.PrefsStore;

import android.app.Activity;

public class EventCounter {

	public static void setEventCount(Activity activity, String key, int count) {
		PrefsStore.savePref(activity, key, String.valueOf(count),
				"eg_sdk_event_count");
	}

	public static void incrementEventCount(Activity activity, String key) {
		int count = getEventCount(activity, key);
		count++;
		setEventCount(activity, key, count);
	}

	public static int getEventCount(Activity activity, String key) {
		return PrefsStore.getIntPref(activity, key, 0,
				"eg_sdk_event_count");
	}
}
