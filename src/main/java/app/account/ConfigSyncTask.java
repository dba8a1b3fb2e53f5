package app.account;

import android.app.Activity;

import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.JsonParser;
import app.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class ConfigSyncTask implements Runnable {

	public final String appId;
	public final String platformId;
	public final Activity activity;

	public final NetworkManager owner;

	public ConfigSyncTask(final NetworkManager owner, final String appId,
			final String platformId, final Activity activity) {
		this.owner = owner;
		this.appId = appId;
		this.platformId = platformId;
		this.activity = activity;
	}

	@Override
	public void run() {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("app_id", appId);
		signParams.put("platform_id", platformId);
		signParams.put("version", "1");
		signParams.put("", "android");
		signParams.put("device_id", "");
		String sign = SdkUtils.buildSignedQuery(signParams);
		signParams.put("sign", sign);
		String result = HttpClient.post(ApiUrls.paramConfirmUrl, signParams);

		SdkUtils.logDebug(NetworkManager.getTag(), "syncCfg "
				+ ApiUrls.paramConfirmUrl + " " + result);

		JsonParser.parseConfig(result, activity);
	}
}
