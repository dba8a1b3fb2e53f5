package app.account;

import android.app.Activity;

import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.JsonParser;
import app.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class GoogleKeyTask implements Runnable {

	public final String platformId;
	public final String appId;
	public final Activity activity;

	public final NetworkManager owner;

	public GoogleKeyTask(final NetworkManager owner, final String platformId,
			final String appId, final Activity activity) {
		this.owner = owner;
		this.platformId = platformId;
		this.appId = appId;
		this.activity = activity;
	}

	@Override
	public void run() {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("platform_id", platformId);
		signParams.put("device_id", "");
		signParams.put("app_id", appId);

		String sign = SdkUtils.buildSignedQuery(signParams);
		signParams.put("sign", sign);

		String url = HttpClient.buildGetUrl(ApiUrls.googleKeyUrl, signParams);
		String json = HttpClient.get(url);

		SdkUtils.logDebug(NetworkManager.getTag(), "syncGetKey " + url
				+ " GoogleKey json " + json);

		JsonParser.parseGoogleKey(json, activity);
	}
}
