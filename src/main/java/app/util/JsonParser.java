/*
 * Turns server response text into SDK result objects and stored settings, and builds small JSON
 * payloads for requests. Many parsers follow one path: the "Disconnet" marker and null input map
 * straight to error codes (-200 and -1, or setNetworkError and setServerError), then the "code"
 * field is read and only code 0 goes on into "result". Several parsers also write shared state as
 * they go: the config prefs through PrefsStore, PayManager params and payTypes,
 * NetworkManager.egPointBalance and Fb's fb_ids. Friend parsing is split over three methods; the
 * two helpers rethrow JSONException unchecked so that parseFriends catches it.
 */
package app.util;

import app.account.NetworkManager;
import app.account.PayManager;

import android.app.Activity;
import android.text.TextUtils;

import com.cyleren.sdk.bean.ActInfo;
import com.cyleren.sdk.bean.AdvInfo;
import com.cyleren.sdk.bean.BindInfo;
import com.cyleren.sdk.bean.EGUserInfo;
import com.cyleren.sdk.bean.ThirdPayTypeName;
import com.cyleren.sdk.third.facebook.Fb;
import com.cyleren.sdk.third.facebook.FriendsInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser{
	public static String TAG = "EGParserJson";
	
	/**
	 * Returns true only when the code parses to 0. Any other code shows a toast with
	 * ErrorMessage's text for it and returns false, e.g. {"code":"5"} shows the text for 5. Null,
	 * empty or malformed input returns false with no toast.
	 */
	public static boolean checkResult(String in, Activity context) {
		if(in == null || in.equals("") || TextUtils.isEmpty(in)) {
			return false;
		}
		
		try {
			JSONObject js = new JSONObject(in);
		
			// getString also accepts a numeric code, since org.json turns it into text; a missing
			// code throws and ends in the catch.
			int code = SdkUtils.parseIntSafe(js.getString("code"), -1);

			if (code == 0) {
				return true;
			} else {
				DialogUtil.showToast(context, ErrorMessage.getErrorMessage(context, code));
				return false;
			}
		} catch(JSONException j) {
			j.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Saves result.key under "googleKey" in the config prefs, where PrefsStore.getGoogleKey reads
	 * it, only when code is 0 and the key is not empty. A non-numeric code makes Integer.valueOf
	 * throw, and the catch logs the same failure message.
	 */
	public static void parseGoogleKey(String in, Activity context) {
		JSONObject js;

		try {
			js = new JSONObject(in);
			int code = Integer.valueOf(js.getString("code"));
			if (code == 0) {
				String key = js.getJSONObject("result").getString("key");
				if (!TextUtils.isEmpty(key)) {
					PrefsStore.saveServerParam(context, "googleKey", key);
				}
			} else {
				SdkUtils.logDebug(TAG, "google key get fail");
			}	
		} catch (Exception e) {
			e.printStackTrace();
			SdkUtils.logDebug(TAG, "google key get fail");
		}
	}
	
	/**
	 * Each paramInfoList entry becomes one config pref, with paramValue URL-decoded as UTF-8
	 * first, so "a%20b" is saved as "a b". Entries with an empty key or value are skipped. Any
	 * exception ends the loop with no log, and the pairs already saved stay saved.
	 */
	public static void parseConfig(String in, Activity context) {
		JSONObject json;
		
		try {
			json = new JSONObject(in);
			int code = json.getInt("code");
			if (code == 0) {
				json = json.getJSONObject("result");
				JSONArray jarray = json.getJSONArray("paramInfoList");
				// A missing list throws from getJSONArray, so only an empty list reaches the else
				// branch.
				if (jarray != null && jarray.length() > 0) {
					int len = jarray.length();
					for (int i = 0; i < len; i++) {
						json = jarray.getJSONObject(i);
						String key = json.getString("paramKey");
						String value = URLDecoder.decode(json.getString("paramValue"), "UTF-8");
						if (key != null && value != null &&
								key.length() > 0 && value.length() > 0) {
							PrefsStore.saveServerParam(context, key, value);
						}
					}
				} else {
					SdkUtils.logDebug(TAG,"parseCfg pairs null");
				}
			} else {
				SdkUtils.logDebug(TAG,"parseCfg code " + code);
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Returns summary.total_count, or -1 for null input, a missing summary object or malformed
	 * JSON.
	 */
	public static int parseTotalCount(String in) {
		if (in == null) {
			return -1;
		}
		
		JSONObject json;
		JSONObject summary;
		try {
			json = new JSONObject(in);
			if (json.has("summary")) {
				summary = json.getJSONObject("summary");
				return summary.getInt("total_count");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * Copies each key and value of result.fbIdMapCpUid into a new map. "Disconnet", null or empty
	 * input, a nonzero code, or a missing result or fbIdMapCpUid all give an empty map.
	 */
	public static Map<String,String> parseFbIdMap(String in) {
		Map<String,String> map = new HashMap<String,String>();
		if ("Disconnet".equals(in) || in == null ||  ("").equals(in) || TextUtils.isEmpty(in)) {
			return map;
		} else {
			try {
				JSONObject js = new JSONObject(in);
				int code = SdkUtils.parseIntSafe(js.getString("code"), -1);

				if (code == 0) {
					js = js.getJSONObject("result");
					JSONObject fbIdMap = js.getJSONObject("fbIdMapCpUid");
					if (fbIdMap != null) {
						Iterator<String> it = fbIdMap.keys();
						while (it.hasNext()) {
							String key = it.next();
							String value = fbIdMap.getString(key);
							map.put(key, value);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return map;
		}
	}
	
	/**
	 * Builds a NetResult from a payment-info response and stores pay settings in PayManager as a
	 * side effect. Null input gives a server error and "Disconnet" gives a network error.
	 */
	public static NetworkManager.NetResult parsePayInfo(String in) {
		NetworkManager.NetResult res = new NetworkManager.NetResult();
		if (in == null) {
			res.setServerError();
			return res;
		}

		if ("Disconnet".equals(in)) {
			res.setNetworkError();
			return res;
		}
		
		try {
			JSONObject js = new JSONObject(in);
			res.code = SdkUtils.parseIntSafe(js.getString("code"), -1);

			if (res.code == 0) {
				if (js.has("result")) {
					js = js.getJSONObject("result");
					// Each of egPoint, price, times and third_pay that is present overwrites
					// message in that order, so the last one wins: with price "9.99" and third_pay
					// "1", message ends as "1". egPoint also sets NetworkManager.egPointBalance.
					if (js.has("egPoint")) {
						res.message = js.getString("egPoint");
						NetworkManager.egPointBalance = res.message;
					}
					if (js.has("price")) {
						res.message = js.getString("price");
						PayManager.getInstance().params.put("server_price", res.message);
					}
					if (js.has("times")) {
						res.message = js.getString("times");
					}
					if (js.has("third_pay")) {
						res.message = js.getString("third_pay");
					}
					if (js.has("weight")) {
						PayManager.getInstance().params.put("weight", js.getString("weight"));
					}
					if (js.has("pre_goods_price")) {
						PayManager.getInstance().params.put("pre_goods_price", js.getString("pre_goods_price"));
					}
					if (js.has("pre_goods_name")) {
						PayManager.getInstance().params.put("pre_goods_name", js.getString("pre_goods_name"));
					}
					// The raw paylist text is kept as payliststr even when it is "not". Otherwise
					// the text is parsed again as a JSON array, and each entry needs all six
					// fields; one missing field jumps to the catch and leaves payTypes as it was.
					if (js.has("paylist")) {
						PayManager.getInstance().params.put("payliststr",js.getString("paylist"));
						String str = js.getString("paylist");
						if (!str.equals("not")) {
							ArrayList<ThirdPayTypeName> typeList=new ArrayList<ThirdPayTypeName>();
	
							JSONArray arr=new JSONArray(str);
	
							for (int i=0;i<arr.length();i++) {
								js=arr.getJSONObject(i);
								ThirdPayTypeName item=new ThirdPayTypeName(js.getInt("paytype_id")
										, js.getString("icon")
										, js.getString("name")
										, js.getInt("app_id")
										, js.getInt("priority")
										, js.getDouble("sale"));
								typeList.add(item);
							}
							
							for (ThirdPayTypeName item : typeList) {
								SdkUtils.logDebug("EGsdk", item.toString());
							}
							// The list is logged before and after sorting by
							// PayTypePriorityComparator, then replaces payTypes as a whole.
							Collections.sort(typeList,new PayTypePriorityComparator());
							for (ThirdPayTypeName item : typeList) {
								SdkUtils.logDebug("EGsdk", item.toString());
							}
							PayManager.getInstance().payTypes = typeList;
						}
	
					}
				}
			} else {
				// On a nonzero code the server's reason becomes the message; if reason is missing,
				// the catch turns the result into a server error.
				res.message = js.getString("reason");
			}
		} catch (Exception e) {
			// PayManager params written before the failure are not rolled back.
			res.setServerError();
			return res;
		}
		
		return res;
	}
	
	/**
	 * Builds an EGUserInfo from a login response. "Disconnet" gives code -200, and a nonzero
	 * server code is returned as is on an otherwise cleared object.
	 */
	public static EGUserInfo parseUserInfo(String in) {
		EGUserInfo egUser = new EGUserInfo();
		egUser.clear();

		if ("Disconnet".equals(in)) {
			egUser.code = -200;
			return egUser;
		}
		
		JSONObject result;

		try {
			JSONObject json = new JSONObject(in);
			
			int code = SdkUtils.parseIntSafe(json.getString("code"), -1);
			
			egUser.code = code;
			if (code != 0) {
				return egUser;
			}

			result = json.getJSONObject("result");
			result = result.getJSONObject("userinfo");

			String emailBound = result.getString("isBindEmail");
			String accountBound = result.getString("isBindEgAccount");
			String isRegistEvent = result.getString("isRegistEvent");
			String isVisitor = result.getString("isVisitor");
			String shortUid = result.getString("shortUid");
			String longUid = result.getString("uid");
			String account = null;
			if (result.has("username")) {
				account = result.getString("username");
			}
			String token = result.getString("accessToken");

			// Fields are filled only when shortUid is not empty; otherwise the result has code 0
			// and cleared fields.
			if (shortUid != null && shortUid.length() > 0) {
				egUser.account = TextUtils.isEmpty(account) ? null : account;
				egUser.longUid = longUid;
				egUser.uid = shortUid;
				egUser.token = token;
				// Each flag is true only for the exact text "1", so "true" or "01" gives false.
				egUser.emailBound = (emailBound != null && emailBound
						.contentEquals("1"));
				egUser.accountBound = (accountBound != null && accountBound
						.contentEquals("1"));
				egUser.isRegistEvent = (isRegistEvent != null && isRegistEvent
						.contentEquals("1"));
				egUser.isVisitor = (isVisitor != null && isVisitor
						.contentEquals("1"));
			}
		} catch (Exception e) {
			egUser.clear();
			egUser.code = -1;
		}

		return egUser;
	}
	
	/**
	 * Builds a NetResult from an order response; null input gives a server error and "Disconnet" a
	 * network error.
	 */
	public static NetworkManager.NetResult parseOrder(String in) {
		NetworkManager.NetResult res = new NetworkManager.NetResult();

		if (in == null) {
			res.setServerError();
			return res;
		}

		if ("Disconnet".equals(in)) {
			res.setNetworkError();
			return res;
		}
		
		try {
			JSONObject js = new JSONObject(in);
			
			res.code = SdkUtils.parseIntSafe(js.getString("code"), -1);
			
			if (res.code == 0) {
				if (js.has("result")) {
					js = js.getJSONObject("result");
					// The price is saved as goods_price only when orderId is present.
					if (js.has("orderId")) {
						res.message = js.getString("orderId");
						if (js.has("price")) {
							PayManager.getInstance().params.put("goods_price", js.getString("price"));
						}
					}
					// review and then android_id overwrite message, so when all three are present
					// android_id wins.
					if (js.has("review")) {
						res.message = js.getString("review");
					}
					if (js.has("android_id")) {
						res.message = js.getString("android_id");
					}
				}
			} else {
				res.message = js.getString("reason");
			}
		} catch (Exception e) {
			res.setServerError();
			return res;
		}
		
		return res;
	}
	
	/**
	 * Returns a two-element array: the ads array from advInfo, then an array of the map's keys
	 * (values are ignored). Keys "7" and "9" give [[...ads...],["7","9"]], with key order
	 * following the map's iteration.
	 */
	public static String buildAdvForm(AdvInfo advInfo, Map<String, String> map) {
		JSONArray jsonForm = new JSONArray();		
		jsonForm.put(advInfo.getJsonArray());
		SdkUtils.logDebug(TAG, "advInfo.getJsonArray()..." + advInfo.getJsonArray());
		
		JSONArray advIdJson = new JSONArray();
		for (String key : map.keySet()) {
			advIdJson.put(key);
		}
		jsonForm.put(advIdJson);
		
		SdkUtils.logDebug(TAG, "jsonForm..." + jsonForm);
		
		return jsonForm.toString();
	} 
	
	/**
	 * Builds an AdvInfo holding the raw ads array and the list of its ids. Null input gives code
	 * -1 and "Disconnet" gives -200.
	 */
	public static AdvInfo parseAdvInfo(String in) {
		AdvInfo advInfo = new AdvInfo();
		List<String> list = new ArrayList<String>();
		advInfo.clear();

		if (in == null) {
			advInfo.setCode(-1);
			return advInfo;
		}
		
		if ("Disconnet".equals(in)) {
			advInfo.setCode(-200);
			return advInfo;
		}
		
		try {
			JSONObject json = new JSONObject(in);
			
			int code = SdkUtils.parseIntSafe(json.getString("code"), -1);
			// The code is stored, but result is read whatever the code is. A nonzero reply without
			// result therefore ends as -1 through the catch, while one with result keeps its own
			// code.
			advInfo.setCode(code);
			
			JSONObject advJson = json.getJSONObject("result");
			JSONArray advArray = advJson.getJSONArray("ads");
			advInfo.setJsonArray(advArray);
			
			JSONObject advIdJson;
			// Ids keep array order; every ad needs an "id", or the whole parse ends as -1.
			for (int i = 0; i < advArray.length(); i++){
				advIdJson = advArray.getJSONObject(i);
				list.add(advIdJson.getString("id"));
			}

			advInfo.setIdList(list);
		} catch (JSONException e) {
			e.printStackTrace();
			advInfo.clear();
			advInfo.setCode(-1);
		}

		return advInfo;
	}
	
	/**
	 * Builds a BindInfo whose map holds every entry of result.bind_info. Empty or null input gives
	 * -1, "Disconnet" gives -200, and a nonzero code is returned unchanged.
	 */
	public static BindInfo parseBindInfo(String in) {
		BindInfo bindInfo = new BindInfo();
		JSONObject infoJson;
		// The map is fetched from bindInfo up front, filled in place and then set back.
		Map<String, String> map = bindInfo.getBindInfoMap();

		if ("".equals(in) || in == null) {
			bindInfo.setCode(-1);
			return bindInfo;
		}
		
		if ("Disconnet".equals(in)) {
			bindInfo.setCode(-200);
			return bindInfo;
		}
		
		try {
			JSONObject json = new JSONObject(in);
			
			int code = SdkUtils.parseIntSafe(json.getString("code"), -1);
			bindInfo.setCode(code);
			
			if (code != 0) {
				return bindInfo;
			}

			if (json.has("result")) {
				JSONObject result = json.getJSONObject("result");
				// With result present but no bind_info this throws and the code becomes -1; with
				// no result at all the code stays 0 and the map stays empty.
				infoJson = result.getJSONObject("bind_info");
				if (infoJson != null) {
					Iterator<String> it = infoJson.keys();
					while (it.hasNext()) {
						String key = it.next();
						String value = infoJson.getString(key);
						map.put(key, value);
					}
					bindInfo.setBindInfoMap(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bindInfo.setCode(-1);
		}
		return bindInfo;
	}
	
	/**
	 * Returns friends from a "data" array, either at the top level or under invitable_friends.
	 * Failure is signalled by a FriendsInfo with fbId "-1" at index 0. If one entry is malformed,
	 * the friends parsed before it stay in the list behind that marker.
	 */
	public static List<FriendsInfo> parseFriends(String in, boolean isFacebook) {
		
		List<FriendsInfo> list = new ArrayList<FriendsInfo>();
		// The same object serves as the failure marker on every path.
		FriendsInfo info = new FriendsInfo();

		if (in == null) {
			info.setFbId("-1");
			list.add(0, info);
			return list;
		}

		try {
			JSONObject json = new JSONObject(in);
			if (json.has("invitable_friends")) {
				json = json.getJSONObject("invitable_friends");
				parseFriendsObject(isFacebook, list, info, json);
			}
			else {
				parseFriendsObject(isFacebook, list, info, json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			info.setFbId("-1");
			list.add(0, info);
		}
		
		return list;
	}
	
	/**
	 * With no "data" key the failure marker is inserted; otherwise the entries are appended to the
	 * caller's list.
	 */
	public static void parseFriendsObject(boolean isFacebook,
			List<FriendsInfo> list, FriendsInfo info, JSONObject json) {
		try {
			if (json.has("data")) {
				JSONArray array = json.getJSONArray("data");
				if (array != null) {
					parseFriendsArray(list, array, isFacebook);
				}
			} else {
				info.setFbId("-1");
				list.add(0, info);
			}
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Each entry needs id, name and picture.data.url, or the JSONException is rethrown. installApp
	 * mirrors isFacebook, and for Facebook lists each id is also added to Fb.getInstance().fb_ids.
	 */
	public static void parseFriendsArray(List<FriendsInfo> list,
			JSONArray array, boolean isFacebook) {
		try {
			JSONObject friend;
			String fbId;
			String nickName;
			String pictureUrl;
			JSONObject picture;
			FriendsInfo friendInfo;

			int len = array.length();
			// An empty array adds nothing and no marker, so the caller gets an empty list.
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					friendInfo = new FriendsInfo();

					friend = array.getJSONObject(i);
					fbId = friend.getString("id");
					nickName = friend.getString("name");
					picture = friend.getJSONObject("picture");
					picture = picture.getJSONObject("data");
					pictureUrl = picture.getString("url");

					friendInfo.setFbId(fbId);
					friendInfo.setFbNickName(nickName);
					friendInfo.setPictureUrl(pictureUrl);
					friendInfo.setInstallApp(isFacebook);

					list.add(friendInfo);
					if (isFacebook) {
						Fb.getInstance().fb_ids.add(fbId);
					}
				}
			}
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Serialises the ids in list order, so ["1","2"] becomes the text ["1","2"].
	 */
	public static String buildFbIdJson(List<String>fbIds) {
		JSONArray fbIdArray = new JSONArray();
		for (String fbId : fbIds) {
			fbIdArray.put(fbId);
		}
		
		SdkUtils.logDebug(TAG, "jsonFromFbId..." + fbIdArray.toString());
		
		return fbIdArray.toString();
	}
	
	/**
	 * Builds an ActInfo: "Disconnet" gives -200 and null gives -1. With code 0 the url comes from
	 * result.finalUrl when present; a missing result gives -1.
	 */
	public static ActInfo parseActInfo(String in) {
		ActInfo actInfo = new ActInfo();
		
		if ("Disconnet".equals(in)) {
			actInfo.setCode(-200);
			return actInfo;
		}
		
		if (in == null) {
			actInfo.setCode(-1);
			return actInfo;
		}
		try {
			JSONObject j = new JSONObject(in);
			String code = j.getString("code");
			int codeInt = SdkUtils.parseIntSafe(code, -1);
			actInfo.setCode(codeInt);
			
			if (codeInt == 0) {
				j = j.getJSONObject("result");
				if (j.has("finalUrl")) {
					String url = j.getString("finalUrl");
					actInfo.setUrl(url);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			actInfo.setCode(-1);
		}
		
		return actInfo;
	}
	
	/**
	 * An entry whose put throws is skipped, and the remaining entries still go in.
	 */
	public static String toJsonString(Map<String, Object> params) {
		JSONObject json = new JSONObject();
		for (String key : params.keySet()) {
			try {
				json.put(key, params.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original exception object propagates
		// unchanged. Callers write "throw sneakyThrow(e)" so the compiler sees that path end.
		throw (T) thrown;
	}
}
