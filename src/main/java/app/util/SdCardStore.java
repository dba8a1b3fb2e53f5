/*
 * Stores string and int settings in the SharedPreferences file named by PREF_NAME through
 * PrefsStore, keeping the key names as shared static fields. It can also write one key's value to
 * a file under external storage.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Collections;

/**
 * Saved accounts, advertise id and uids: SharedPreferences, plus a copy of a uid on external storage.
 */
public class SdCardStore {

	public static final String PREF_NAME = "eg_sdcard_store";

	public static String advertiseIdKey = "advertise_id";
	public static String adidDoneKey = "adid_done";
	public static String countKey = "account_count";
	public static String accountKey = "account_";
	public static String oldPwdKey = "old_pwd_";
	public static String newPwdKey = "new_pwd_";
	public static String typeKey = "type_";
	public static String guestUidKey = "guest_uid";
	public static String thirdUidKey = "third_uid";

	/**
	 * An absent key reads as the empty string, not null.
	 */
	public static String getString(Context context, String key) {
		return PrefsStore.getPref(context, key, "", PREF_NAME);
	}

	public static void saveString(Context context, String key, String value) {
		PrefsStore.savePref(context, key, value, PREF_NAME);
	}

	public static int getInt(Context context, String key, int def) {
		// Reads with a null default, so an absent key reaches SdkUtils.parseIntOrDefault together
		// with def.
		return SdkUtils.parseIntOrDefault(PrefsStore.getPref(context, key, null, PREF_NAME), def);
	}

	public static void saveInt(Context context, String key, int value) {
		// Ints are kept as decimal strings, so 42 is stored as "42" and read back by getInt.
		saveString(context, key, String.valueOf(value));
	}

	public static void clearPrefs(Context context) {
		PrefsStore.clearPrefs(context, PREF_NAME);
	}

	/** Stores the pair into the file "key" under the external storage "egsdk" folder ("key=value|"). */
	public static void saveToSdCard(String key, String value) {
		File dir = new File(Environment.getExternalStorageDirectory(), "egsdk");
		// The file is named after the key, so saveToSdCard("guest_uid", v) writes egsdk/guest_uid.
		// mkdirs does nothing when the folder already exists.
		dir.mkdirs();
		IoUtils.writeMapToFile(Collections.singletonMap(key, value), new File(dir, key));
	}
}
