package app.account;

import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.ActInfo;
import com.cyleren.sdk.bean.EGUserInfo;

import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.JsonParser;
import app.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityInfoTask implements Runnable {

	public final String params;
	public final PageResultCallback callback;

	public final NetworkManager owner;

	public ActivityInfoTask(final NetworkManager owner, final String params,
			final PageResultCallback callback) {
		this.owner = owner;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {

		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("params", params);
		EGUserInfo user = EGSDKImpl.getInstance().getUserInfo();
		if(user!=null)
			signParams.put("token", user.token);
		
		String sign = SdkUtils.buildSignedQuery(signParams);
		signParams.put("sign", sign);
		String result = HttpClient.post(ApiUrls.activityGeneUrl, signParams);

		SdkUtils.logDebug(NetworkManager.getTag(), ApiUrls.activityGeneUrl
				+ "..." + result);
		ActInfo actInfo = JsonParser.parseActInfo(result);
		int code = actInfo.getCode();
		String url = actInfo.getUrl();

		if (null != callback)
			callback.onPageResult(code, url);
	}
}
