package app.account;

import android.text.TextUtils;

import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class EventSyncTask implements Runnable {

	public final String appId;
	public final String eventName;
	public final String eventValue;

	public final NetworkManager owner;

	public EventSyncTask(final NetworkManager owner, final String appId,
			final String eventName, final String eventValue) {
		this.owner = owner;
		this.appId = appId;
		this.eventName = eventName;
		this.eventValue = eventValue;
	}

	@Override
	public void run() {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("app_id", appId);
		signParams.put("event_name", eventName);
		if (!TextUtils.isEmpty(eventValue))
			signParams.put("event_value", eventValue);
		signParams.put("phone_type", "android");
		String sign = SdkUtils.buildSignedQuery(signParams);
		signParams.put("sign", sign);

		String result = HttpClient.post(ApiUrls.eventInsertUrl, signParams);

		SdkUtils.logDebug(NetworkManager.getTag(), "syncCfg "
				+ ApiUrls.eventInsertUrl + " " + result);
	}
}
