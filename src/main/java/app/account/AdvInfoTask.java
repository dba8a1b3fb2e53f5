package app.account;

import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.AdvInfo;

import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.JsonParser;
import app.util.SdkUtils;

import java.util.HashMap;

public class AdvInfoTask implements Runnable {

	public final AdvResultCallback callback;

	public final NetworkManager owner;

	public AdvInfoTask(final NetworkManager owner, final AdvResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void run() {
		EGSDKImpl sdk = EGSDKImpl.getInstance();
		HashMap<String, String> signParams = new HashMap<String, String>();
		signParams.put("app_id", sdk.getAppId());
		signParams.put("app_channel", sdk.CHANNEL_ID);
		signParams.put("client_plat", "android");
		String sign = SdkUtils.buildSignedQuery(signParams);
		signParams.put("sign", sign);
		String url = HttpClient.buildGetUrl(ApiUrls.adGetUrl, signParams);
		String result = HttpClient.get(url);

		SdkUtils.logDebug(NetworkManager.getTag(), ApiUrls.adGetUrl + " "
				+ result);
		AdvInfo advInfo = JsonParser.parseAdvInfo(result);

		if (callback != null) {
			callback.onAdvResult(advInfo.getCode(), advInfo);
		}
	}
}
