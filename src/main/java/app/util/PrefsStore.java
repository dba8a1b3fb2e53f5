/*
 * Keeps SDK data as strings in separate SharedPreferences files: server config (filled by
 * JsonParser), the order id, ad ids, counters and bind timestamps for each type. Typed helpers
 * wrap savePref, getPref, removePref and getAllPrefs, with integers and timestamps stored as
 * decimal text and parsed back on read. Writes use commit(), so each call blocks until the file is
 * written. Reads fall back to the SDK context when given null.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyleren.sdk.api.EGSDKImpl;

import java.util.Map;

public class PrefsStore {

	/**
	 * These are preference file names, not keys.
	 */
	public static String CFG_PREF_NAME = "eg_ol_cfg";
	public static String ORDER_ID_PREF_NAME = "eg_order_id";
	public static String ADV_ID_PREF_NAME = "eg_adv_id";
	public static String SDK_COUNT_PREF_NAME = "eg_sdk_count";
	
	public static String BIND_TIME_PREF_NAME = "eg_bind_time";

	public static void logSave(String log) {
		SdkUtils.logDebug("EGSDK.Save", log);
	}

	/**
	 * The context must be non-null here; the key and value are also written to the debug log.
	 */
	public static void savePref(Context context, String key, String value,
			String name) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
		logSave("savePref: " + key + ":" + value);
	}

	public static String getPref(Context context, String key, String defValue,
			String name) {
		// With no context from either source, the default is returned without reading any file.
		if (context == null) {
			context = EGSDKImpl.getInstance().getContext();
		}
		if (context == null) {
			return defValue;
		}
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		logSave("getPref: " + key + ":" + sp.getString(key, defValue));
		return sp.getString(key, defValue);
	}

	/**
	 * The default is passed on as text, so a missing key gives it back: with nothing stored, "0"
	 * parses to 0, and a stored "4" gives 4.
	 */
	public static int getIntPref(Activity context, String key, int defValue,
			String name) {
		String ret = getPref(context, key, String.valueOf(defValue), name);
		if (ret != null && ret.length() > 0) {
			return SdkUtils.parseIntOrDefault(ret, defValue);
		}
		return defValue;
	}

	public static void clearPrefs(Context context, String spName) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		logSave("clearPrefs sharedpref");
		sp.edit().clear().commit();
	}

	public static void removePref(Context context, String spName, String key) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		logSave("removePrefs sharedpref");
		sp.edit().remove(key).commit();
	}

	public static Map<String, ?> getAllPrefs(Context context, String spName) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		return sp.getAll();
	}

	/**
	 * saveServerParam and saveConfig write the same file, so server params and the getConfigValue
	 * getters below share one key space.
	 */
	public static void saveServerParam(Activity context, String key,
			String value) {
		savePref(context, key, value, CFG_PREF_NAME);
	}

	public static void saveConfig(Activity context, String key,
			String value) {
		savePref(context, key, value, CFG_PREF_NAME);
	}

	public static String getConfigValue(Activity context, String key,
			String defValue) {
		return getPref(context, key, defValue, CFG_PREF_NAME);
	}

	public static void saveOrderId(Activity context, String orderId) {
		savePref(context, "order_id", orderId, ORDER_ID_PREF_NAME);
	}

	/**
	 * Unlike getConfigValue, a missing key here gives "".
	 */
	public static String getConfig(Activity context, String key) {
		return getPref(context, key, "", CFG_PREF_NAME);
	}

	public static String getGoogleKey(Activity context){
		return getConfigValue(context, "googleKey",null);
	}
	public static String getThirdPay(Activity context){
		return getConfigValue(context, "thirdpay","no");
	}
	
	public static void saveAdCount(Activity context, int count) {
		savePref(context, "sdk_ad_count", String.valueOf(count), SDK_COUNT_PREF_NAME);
	}
	
	public static int getAdCount(Activity context) {
		return getIntPref(context, "sdk_ad_count", 0, SDK_COUNT_PREF_NAME);
	}
	
	public static String getInReview(Activity context){
		return getConfigValue(context, "in_review","no");
	}

	public static String getAdTimes(Activity context) {
		return getConfigValue(context, "ad_times","3");
	}
	
	public static String getBindTimes(Activity context) {
		return getConfigValue(context, "bind_times","3");
	}

	public static int getGuestLoginCount(Activity context) {
		return getIntPref(context, "sdk_guest_login_count", 0, SDK_COUNT_PREF_NAME);
	}

	public static void saveGuestLoginCount(Activity context, int count) {
		savePref(context, "sdk_guest_login_count", String.valueOf(count), SDK_COUNT_PREF_NAME);
	}
	
	public static String getOrderId(Activity context) {
		return getPref(context, "order_id", "", ORDER_ID_PREF_NAME);
	}
	
	/**
	 * The key is the type prefixed to "bind_time", so type 2 uses "2bind_time", and the value is
	 * the current timestamp as text.
	 */
	public static void saveBindTime(Activity context, int type) {
		long bindTime = DateUtil.getCurrentTimestamp();
		savePref(context, type + "bind_time", String.valueOf(bindTime), BIND_TIME_PREF_NAME);
	}
	
	/**
	 * With nothing saved for that type, the "0" default gives 0.
	 */
	public static long getBindTime(Activity context, int type) {
		String bindTime = getPref(context, type + "bind_time", "0", BIND_TIME_PREF_NAME);
		return Long.valueOf(bindTime);
	}
	
	public static void removeAdvId(Context context, String key) {
		removePref(context, ADV_ID_PREF_NAME, key);
	}
	
	public static void saveAdvPref(Activity context, String key, String value) {
		savePref(context, key, value, ADV_ID_PREF_NAME);
	}
	
	/**
	 * The unchecked cast holds while only the string writers above touch this file.
	 */
	public static Map<String, String> getAdvMap(Activity context) {
		return (Map<String, String>) getAllPrefs(context, ADV_ID_PREF_NAME);
	}
}
