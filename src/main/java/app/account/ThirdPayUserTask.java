package app.account;

import android.text.TextUtils;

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
 * 第三方支付获取用户信息
 * 
 */
public class ThirdPayUserTask implements Runnable {

	public final NetworkManager owner;
	public final NetworkManager.ResultCallback callback;

	public ThirdPayUserTask(final NetworkManager owner, final NetworkManager.ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void run() {
		EGSDKImpl sdk = EGSDKImpl.getInstance();
		EGUserInfo user = EGSDKImpl.getInstance().getUserInfo();
		Map signParams = new HashMap<String, String>();

		signParams.put("uid", user.longUid);
		signParams.put("cp_uid", user.uid);
		signParams.put("app_id", sdk.getAppId());
		signParams.put("platform", "android");
		signParams.put("language",
				SdkUtils.getLocaleTag(EGSDKImpl.getInstance().getContext()));
		signParams.put("goods_id",
				PayManager.getInstance().params.get("goods_id"));
		String role_vip = PayManager.getInstance().params.get("role_vip");
		if (!TextUtils.isEmpty(role_vip)) {
			signParams.put("role_vip",
					role_vip);
		}
		String sign = SdkUtils.buildSignedQuery(signParams);
		signParams.put("sign", sign);

		String result = HttpClient.post(ApiUrls.prePayUrl, signParams);

		SdkUtils.logDebug(NetworkManager.getTag(), "getThirdpayUser "
				+ ApiUrls.prePayUrl + " " + result);
		NetworkManager.NetResult r = JsonParser.parsePayInfo(result);

		if (callback != null && r != null) {
			callback.onResult(r.code, r);
		}
	}
}
