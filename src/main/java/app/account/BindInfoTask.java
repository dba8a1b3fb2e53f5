package app.account;

import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.BindInfo;
import com.cyleren.sdk.bean.EGUserInfo;

import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.JsonParser;
import app.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 帐号绑定信息
 * 
 */
public class BindInfoTask implements Runnable {

	public final NetworkManager owner;
	public final BindInfoCallback callback;

	public BindInfoTask(final NetworkManager owner,
			final BindInfoCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void run() {

		EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
		Map<String, String> signParams = new HashMap<String, String>();

		if (userInfo != null) {
			signParams.put("uid", userInfo.longUid);
		}
		
		String sign = SdkUtils.buildSignedQuery(signParams);
		signParams.put("sign", sign);
		String url = HttpClient.buildGetUrl(ApiUrls.bindInfoUrl, signParams);
		String result = HttpClient.get(url);

		SdkUtils.logDebug(NetworkManager.getTag(), "doGetBindInfo.."
				+ ApiUrls.bindInfoUrl + "result " + result);

		BindInfo info = JsonParser.parseBindInfo(result);
		int code = info.getCode();

		BindManager.getInstance().bindInfo = (code == 0) ? info : null;

		if (null != callback)
			callback.onBindInfoResult(code, info);
	}
}
