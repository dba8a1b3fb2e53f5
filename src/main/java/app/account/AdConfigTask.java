package app.account;

import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.SdkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigTask implements Runnable {
	public final AdConfigCallback callback;

	public final NetworkManager owner;

	public AdConfigTask(final NetworkManager owner, final AdConfigCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void run() {
		EGSDKImpl sdk = EGSDKImpl.getInstance();
		HashMap<String, String> signParams = new HashMap<String, String>();
		signParams.put("app_id", sdk.getAppId());
		signParams.put("phone_type", "" + 0);
		String sign = SdkUtils.buildSignedQuery(signParams);
		signParams.put("sign", sign);
		String result = HttpClient.post(ApiUrls.adConfigUrl, signParams);

		SdkUtils.logDebug(NetworkManager.getTag(), ApiUrls.adConfigUrl + " "
				+ result);

		ArrayList<AdConfig> adConfigs = new ArrayList<AdConfig>();

		int code;
		SdkUtils.logDebug("tag**", "" + result);
		try {

			JSONObject jsonObject = new JSONObject(result);
			code = jsonObject.getInt("code");
			if (code == 0) {
				JSONObject tmp = new JSONObject(result);
				String key = "";
				JSONArray jsonArray = tmp.getJSONObject("result").getJSONArray(
						key);

				for (int i = 0; i < jsonArray.length(); i++) {
					AdConfig adConfig = new AdConfig(
							jsonArray.getJSONObject(i).getString(""),
							jsonArray.getJSONObject(i).getString("ad_type"),
							jsonArray.getJSONObject(i).getInt("app_id"),
							jsonArray.getJSONObject(i).getInt("priority"),
							jsonArray.getJSONObject(i).getInt("phone_type"),
							false);
					adConfigs.add(adConfig);
				}

				if (callback != null) {
					callback.onResult(0, adConfigs);
				}
			} else {
				if (callback != null) {
					callback.onResult(code, adConfigs);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onResult(-1, adConfigs);
			}
		}
	}
}
