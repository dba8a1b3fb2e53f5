package app.account;

import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.EGUserInfo;

import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.JsonParser;
import app.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 先用facebook登陆，然后向服务器发出请求，请求本帐号对应的信息
 * 
 */
public class FbRegisterTask implements Runnable {

	public final LoginCallback callback;
	public final String thirdId;
	public final String thirdName;
	public final String thirdToken;

	public final NetworkManager owner;

	public FbRegisterTask(final NetworkManager owner, final String id,
			final String name, final String token, final LoginCallback callback) {
		this.owner = owner;
		this.thirdId = id;
		this.thirdName = name;
		this.thirdToken = token;
		this.callback = callback;
	}

	@Override
	public void run() {

		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("third_id", thirdId);
		signParams.put("third_name", thirdName);
		signParams.put("", thirdToken);
		signParams.put("client_plat", "android");
		signParams.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);
		signParams.put("", ApiUrls.sdkVersion);
		signParams.put("app_id", EGSDKImpl.getInstance().getAppId());
		signParams.put("phone_model", SdkUtils.getDeviceModelInfo());

		NetworkManager.addCommonParamsFor(owner, signParams);

		String result = HttpClient.post(ApiUrls.fbLoginUrl, signParams);

		SdkUtils.logDebug(NetworkManager.getTag(), "doFbRegister "
				+ ApiUrls.fbLoginUrl + " " + result);
		EGUserInfo r = JsonParser.parseUserInfo(result);
		r.thirdUid = thirdId;
		r.thirdAccountType = "2";
		r.silent = false;

		AccountManager.getInstance().userInfo = r;

		if (callback != null)
			callback.onLoginResult(r.code, r);
	}
}
