package app.account;

import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.EGUserInfo;

import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.JsonParser;
import app.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class PasswordLoginTask implements Runnable {

	public final String loginName;
	public final String password;
	public final LoginCallback callback;

	public final NetworkManager owner;

	public PasswordLoginTask(final NetworkManager owner, final String loginName,
			final String password, final LoginCallback callback) {
		this.owner = owner;
		this.loginName = loginName;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public void run() {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("login_name", loginName);
		signParams.put("password", password);
		signParams.put("app_id", EGSDKImpl.getInstance().getAppId());
		signParams.put("phone_model", SdkUtils.getDeviceModelInfo());
		signParams.put("", ApiUrls.sdkVersion);
		signParams.put("client_plat", "android");
		signParams.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);

		NetworkManager.addCommonParamsFor(owner, signParams);

		String result = HttpClient.post(ApiUrls.egLoginUrl, signParams);

		SdkUtils.logDebug(NetworkManager.getTag(), "doLogin "
				+ ApiUrls.egLoginUrl + " " + result);

		EGUserInfo r = JsonParser.parseUserInfo(result);
		r.silent = false;

		AccountManager.getInstance().userInfo = (r.code == 0) ? r : null;

		if (callback != null)
			callback.onLoginResult(r.code, r);
	}
}
