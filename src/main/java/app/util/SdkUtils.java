/*
 * Grab bag of SDK helpers: advertising-id retrieval and caching, signing of request parameters,
 * building common request parameters, form validation returning a localized error string or null,
 * and small parsing and package checks. The advertising id moves from the advertising-id library
 * into SdCardStore under advertiseIdKey, and a separate adidDoneKey integer records that a lookup
 * finished, which resolveAdId uses to pick between a fresh lookup and NetworkManager's fast-login
 * request. Validators read messages by resource name through ResourceUtils, so each needs an
 * Activity. Debug logging goes through logDebug and is gated by DEBUG_LOG.
 */
package app.util;

import app.account.AccountManager;
import app.account.NetworkManager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.EGUserInfo;
import com.cyleren.sdk.bean.ThirdPayTypeName;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkUtils {
	public static String TAG = "EGUtil";
	/**
	 * When true, every logDebug call writes to logcat at info level, including signature input
	 * from signParams.
	 */
	public static boolean DEBUG_LOG = true;

	public static String getAdId(Context context) {
		return fetchAdId(context);
	}

	/**
	 * Null, blank or non-numeric text, or a value out of int range, returns def, e.g. "12a" gives
	 * def; parseIntOrDefault behaves the same.
	 */
	public static int parseIntSafe(String v, int def) {
		try {
			return Integer.parseInt(v);
		} catch (Exception e) {
			return def;
		}
	}

	// 默认的32位md5
	public static String md5Hex(String val) {
		byte[] bts;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			bts = md.digest(val.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		StringBuilder sb = new StringBuilder(bts.length * 2);
		for (byte b : bts) {
			// Masking with 0xff turns the signed byte into 0..255, and single-digit values get a
			// leading zero, e.g. 0x0a becomes "0a", so the result is always 32 hex characters.
			int by = b & 0xff;
			if (by < 0x10)
				sb.append("0");
			sb.append(Integer.toHexString(by));
		}
		return sb.toString();
	}

	public static String getSavedAdId(Context context) {
		String val = "";
		try {
			// A NullPointerException from the store is swallowed and the empty default is
			// returned.
			val = SdCardStore.getString(context, SdCardStore.advertiseIdKey);
		} catch (NullPointerException ee) {
			ee.printStackTrace();
		}
		return val;
	}

	/**
	 * With no saved id: if an earlier lookup already finished, the id is not looked up again; a
	 * fast-login request is started with SaveResultCallback and the empty value returned.
	 * Otherwise the lookup runs on the calling thread.
	 */
	public static String resolveAdId(Context context) {
		String val = SdkUtils.getSavedAdId(context);
		if (TextUtils.isEmpty(val)) {
			if (SdkUtils.isAdIdDone()) {
				NetworkManager.getInstance().requestFastLoginId(
						new SaveResultCallback(context));
				return val;
			}
			val = fetchAdId(context);
		}
		return val;
	}

	/**
	 * Does nothing once an id is saved; otherwise a ContextTask is started on a new plain thread,
	 * so the caller does not block.
	 */
	public static void startAdIdFetch(final Context context) {
		String adid = getSavedAdId(context);
		if (!TextUtils.isEmpty(adid)) {
			return;
		}
		try {
			Runnable runnable = new ContextTask(context);
			Thread thread = new Thread(runnable);
			thread.start();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void logDebug(String tag, String msg) {
		if (DEBUG_LOG) {
			Log.i(tag, "EGSDK==>" + msg);
		}
	}

	/**
	 * The advertising-id library throws IllegalStateException when called on the main thread,
	 * which lands in the catch and yields null. The done flag is set only when the lookup returns
	 * without an exception, even if it gave no info, while a failure leaves the flag as it was.
	 */
	public static String fetchAdId(Context context) {
		String adId = null;
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient
					.getAdvertisingIdInfo(context.getApplicationContext());
			if (adInfo != null) {
				adId = adInfo.getId();
				// Saved before returning, so later getSavedAdId calls find it without another
				// lookup.
				saveAdId(context, adId);
			}
			setAdIdDone(true);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return adId;
	}

	/**
	 * parse int or default.
	 */
	public static int parseIntOrDefault(String v, int def) {
		try {
			return Integer.parseInt(v);
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * Keys come from the TreeMap in ascending order, e.g. {a:1, b:2} with key K is hashed as
	 * "a=1&b=2K"; the leading ampersand is stripped by substring(1). A null map returns null.
	 */
	public static String signParams(TreeMap<String, String> params,
			String md5Key) {
		if (params == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (String key : params.keySet()) {
			sb.append("&").append(key).append("=").append(params.get(key));
		}
		// the key is left out of the log
		String signData = sb.length() > 0 ? sb.substring(1) : "";
		sb.append(md5Key);
		logDebug(TAG, "签名数据：----------" + signData);
		return md5Hex(sb.toString().substring(1));
	}

	public static void saveAdId(Context context, String adId) {
		SdCardStore.saveString(context, SdCardStore.advertiseIdKey, adId);
	}

	/**
	 * Unlike resolveAdId, always falls back to a direct lookup when nothing is saved, whatever the
	 * done flag says.
	 */
	public static String getAdIdSync(Context context) {
		String ad = SdkUtils.getSavedAdId(context);

		if (TextUtils.isEmpty(ad)) {
			ad = fetchAdId(context);
		}
		return ad;
	}

	/**
	 * validate account and password
	 */
	public static String validateAccountInput(Activity activity, String name,
			String pwd) {
		// Checks run in order and the first failure wins: empty name, under 2 or over 30
		// characters, then the password rules; null means everything passed.
		String errorHint;
		if (TextUtils.isEmpty(name)) {
			errorHint = ResourceUtils.getString(activity,
					"eg_string_user_hint_name_empty");
		} else if (name.length() < 2) {
			errorHint = ResourceUtils.getString(activity,
					"eg_string_user_hint_name_short");
		} else if (name.length() > 30) {
			errorHint = ResourceUtils.getString(activity,
					"eg_string_user_hint_name_long");
		} else {
			errorHint = SdkUtils.validatePassword(activity, pwd);
		}
		return errorHint;
	}

	public static void setAdIdDone(boolean o) {
		logDebug(TAG, "setGetAdidDone " + o);
		// Stored as 1 or 0 in SdCardStore through the SDK singleton's context, so it survives
		// restarts.
		SdCardStore.saveInt(EGSDKImpl.getInstance().getContext(),
				SdCardStore.adidDoneKey, o ? 1 : 0);
	}

	public static boolean isAdIdDone() {
		int done = SdCardStore.getInt(EGSDKImpl.getInstance().getContext(),
				SdCardStore.adidDoneKey, 0);
		return (done == 1) ? true : false;
	}

	/**
	 * First failure wins, in order: empty name, empty password, name under 6 or over 18, password
	 * under 6 or over 18, then letters and digits only; e.g. "user_1" with a valid password fails
	 * only the last check.
	 */
	public static String validateLoginForm(Activity activity, String name,
			String pwd) {
		final Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
		Matcher matcher = pattern.matcher(name);
		String errorHint;
		if (TextUtils.isEmpty(name)) {
			errorHint = ResourceUtils.getString(activity,
					"eg_string_user_hint_name_empty");
		} else if (TextUtils.isEmpty(pwd)) {
			errorHint = ResourceUtils.getString(activity,
					"eg_string_user_hint_pwd_empty");
		} else if (name.length() < 6) {
			errorHint = ResourceUtils.getString(activity,
					"eg_string_user_hint_name_short");
		} else if (name.length() > 18) {
			errorHint = ResourceUtils.getString(activity,
					"eg_string_user_hint_name_long");
		} else if (pwd.length() < 6) {
			errorHint = ResourceUtils.getString(activity,
					"eg_string_user_hint_pwd_short");
		} else if (pwd.length() > 18) {
			errorHint = ResourceUtils.getString(activity,
					"eg_string_user_hint_pwd_long");
		} else if (!matcher.matches()) {
			errorHint = ResourceUtils.getString(activity,
					"eg_string_user_hint_name_confirm");
		} else {
			errorHint = null;
		}
		return errorHint;
	}

	/**
	 * return user's language and country tag.
	 */
	public static String getLocaleTag(Activity activity) {
		// Lowercase language plus uppercase country, e.g. language "en" and country "us" give
		// "en-US"; a locale without country gives "en-".
		final Configuration conf = activity.getResources().getConfiguration();
		final Locale nativeLocale = conf.locale;
		return nativeLocale.getLanguage().toLowerCase() + "-"
				+ nativeLocale.getCountry().toUpperCase();
	}

	/**
	 * return device model info.
	 */
	public static String getDeviceModelInfo() {
		String model = Build.MODEL;
		String releaseVer = Build.VERSION.RELEASE;
		// Model and Android release joined by a comma.
		return model + "," + releaseVer;
	}

	public static String getSdkVersion() {
		return "V 2.5.0";
	}

	/**
	 * Accepts 3 to 30 characters inclusive; returns null when valid, otherwise the localized hint.
	 */
	public static String validatePassword(Activity activity, String pwd) {
		if (TextUtils.isEmpty(pwd)) {
			return ResourceUtils.getString(activity,
					"eg_string_user_hint_pwd_empty");
		} else if (pwd.length() < 3 || pwd.length() > 30) {
			return ResourceUtils.getString(activity,
					"eg_new_pay_input_pwd_check_tip");
		} else {
			return null;
		}
	}

	/**
	 * build sorted query string and sign it.
	 */
	public static String buildSignedQuery(Map<String, String> params) {
		// Keys are sorted so the signed string does not depend on HashMap order; null or empty
		// values are skipped, e.g. {b:"", a:"1", c:"3"} gives "a=1&c=3" before signing with
		// RsaSigner.sign and ApiUrls.SIGN_KEY.
		List<String> keyList = new ArrayList<String>(params.keySet());
		Collections.sort(keyList);
		String paramString = "";
		for (String key : keyList) {
			if (TextUtils.isEmpty(params.get(key))) {
				continue;
			}
			if (paramString.length() > 0) {
				paramString += "&";
			}
			paramString += key + "=" + params.get(key);
		}
		return RsaSigner.sign(paramString, ApiUrls.SIGN_KEY);
	}

	public static HashMap<String, String> buildCommonParams(String isCenter,
			Activity activity) {
		// With no logged-in user, uid, token and device_id are stored as null, which
		// buildSignedQuery then skips.
		EGUserInfo info = AccountManager.getInstance().getUserInfo();
		HashMap<String, String> map = new HashMap<>();
		EGSDKImpl egSDK = EGSDKImpl.getInstance();
		if (info != null) {
			// The token is URL-encoded here, so the map holds the encoded form and it is what gets
			// signed.
			String token = HttpClient.urlEncode(info.token);
			map.put("uid", info.longUid);
			map.put("token", token);
			map.put("device_id", getSavedAdId(activity));
		} else {
			map.put("uid", null);
			map.put("token", null);
			map.put("device_id", null);
		}
		map.put("app_id", egSDK.getAppId());
		map.put("phone_pattern", getDeviceModelInfo());
		map.put("app_platform_id", egSDK.CHANNEL_ID);
		map.put("os", "android");
		map.put("lang", getLocaleTag(activity));
		map.put("isCenter", isCenter);
		map.put("show_header", "1");
		return map;
	}

	/**
	 * Only a URL with exactly one '?' yields pairs, e.g. "x?a=1&b" gives {a:"1", b:""}; no query,
	 * an empty query or a second '?' gives an empty map. Later duplicates overwrite earlier keys.
	 */
	public static Map<String, String> parseQueryParams(String url) {
		HashMap<String, String> map = new HashMap<>();
		String[] parts = url.split("[?]");
		if (parts.length == 2) {
			if (!"".equals(parts[1].trim())) {
				String[] qs = parts[1].split("&");
				int len = qs.length;
				if (qs != null && len != 0) {
					for (int i = 0; i < len; i++) {
						String[] keyvalue = qs[i].split("=");
						map.put(keyvalue[0], keyvalue.length > 1 ? keyvalue[1] : "");
					}
				}
			}
		}
		return map;
	}

	/**
	 * Name must be 3 to 30 characters before the email is checked; returns the first error hint or
	 * null.
	 */
	public static String validateAccountField(Activity activity, String name,
			String email) {
		String errorHint;
		if (TextUtils.isEmpty(name)) {
			errorHint = ResourceUtils.getString(activity,
					"eg_new_string_phone_chgpwd_account");
		} else if (name.length() < 3 || name.length() > 30) {
			errorHint = ResourceUtils.getString(activity,
					"eg_new_string_phone_chgpwd_account_tip");
		} else {
			errorHint = SdkUtils.validateEmail(activity, email);
		}
		return errorHint;
	}

	public static String validateEmail(Activity activity, String email) {
		final Pattern pattern = Pattern
				.compile("(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)");
		Matcher matcher = pattern.matcher(email);
		String errorHint;
		if (TextUtils.isEmpty(email) || !matcher.matches()) {

			errorHint = ResourceUtils.getString(activity,
					"eg_new_string_email_chgpwd_tip2");
		} else {
			errorHint = null;
		}
		return errorHint;
	}

	/**
	 * Keeps the first occurrence of each element in order using equals, e.g. [1, 2, 1, 3] gives
	 * [1, 2, 3]; the original list is left unchanged.
	 */
	public static List distinctList(List list) {
		List lists = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			if (!lists.contains(list.get(i))) {
				lists.add(list.get(i));
			}
		}
		return lists;
	}

	public static String extractHost(String url) {
		int s = url.indexOf("//") + 2, e = url.indexOf("/", s);
		String host = e < 0 ? url.substring(s) : url.substring(s, e);
		logDebug(TAG, host);
		return host;
	}

	public static boolean isFacebookInstalled(Activity activity) {
		return isPackageInstalled(activity, "com.facebook.katana");
	}

	public static boolean isGooglePlayInstalled(Activity activity) {
		return isPackageInstalled(activity, "com.android.vending");
	}

	public static boolean isPackageInstalled(Activity activity,
			String packageName) {
		// Scans every installed package and compares names exactly, so the result depends on which
		// packages the system lets this app see.
		PackageManager pm = activity.getPackageManager();
		boolean installed = false;

		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			if (packageName.equals(packageInfo.packageName))
				installed = true;
		}
		return installed;
	}

	public static boolean getMetaBoolean(Context context, String key) {
		boolean b = false;
		try {
			ApplicationInfo appinfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing meta-data bundle throws NullPointerException, caught below, so an absent
			// key or bundle both give false.
			b = appinfo.metaData.getBoolean(key, false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Returns the index of the first entry whose paytype id equals pay, or -1 when none matches or
	 * the list is empty.
	 */
	public static int indexOfPayType(ArrayList<ThirdPayTypeName> list, int pay) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPaytype_id() == pay) {
				index = i;
				break;
			}
		}
		return index;
	}
}
