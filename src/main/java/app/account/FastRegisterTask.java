package app.account;

import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.EGUserInfo;

import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.JsonParser;
import app.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class FastRegisterTask implements Runnable {

	public final String thirdId;
	public final String thirdName;
	public final String thirdType;
	public final boolean silent;

	public final LoginCallback callback;
	public final NetworkManager owner;

	public FastRegisterTask(final NetworkManager owner, final String id,
			final String name, final String type, final boolean silent,
			final LoginCallback callback) {
		this.owner = owner;
		this.thirdId = id;
		this.thirdName = name;
		this.thirdType = type;
		this.silent = silent;
		this.callback = callback;
	}

	@Override
	public void run() {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("third_id", thirdId);
		signParams.put("third_name", thirdName);
		signParams.put("third_type", thirdType);
		signParams.put("app_id", EGSDKImpl.getInstance().getAppId());
		signParams.put("phone_model", SdkUtils.getDeviceModelInfo());
		signParams.put("", ApiUrls.sdkVersion);
		signParams.put("client_plat", "android");
		signParams.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);

		NetworkManager.addCommonParamsFor(owner, signParams);

		String result = HttpClient.post(ApiUrls.thirdLoginUrl, signParams);

		SdkUtils.logDebug(NetworkManager.getTag(), "doFastRegister "
				+ ApiUrls.thirdLoginUrl + " " + result);
		EGUserInfo r = JsonParser.parseUserInfo(result);
		r.thirdUid = thirdId;
		r.thirdAccountType = thirdType;
		r.silent = silent;

		if (!silent) {
			AccountManager.getInstance().userInfo = r;
		}

		if (callback != null)
			callback.onLoginResult(r.code, r);
	}
}
