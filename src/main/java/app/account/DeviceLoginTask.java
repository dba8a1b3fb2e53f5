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
 * 设备ID自动登陆
 * 
 */
public class DeviceLoginTask implements Runnable {

			public final String oldDeviceId;
		public final String newDeviceId;
			public final LoginCallback callback;

	public final NetworkManager owner;

	public DeviceLoginTask(final NetworkManager owner, final String oldDeviceId, final String newDeviceId,
					final LoginCallback callback) {
		this.owner = owner;
				this.oldDeviceId = oldDeviceId;
		this.newDeviceId = newDeviceId;
		this.callback = callback;
	}

	@Override
	public void run() {
		EGSDKImpl sdk = EGSDKImpl.getInstance();
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("app_id", sdk.getAppId());
		signParams.put("phone_model", SdkUtils.getDeviceModelInfo());
		signParams.put("", ApiUrls.sdkVersion);
		signParams.put("client_plat", "android");
		signParams.put("app_channel", sdk.CHANNEL_ID);

		if (oldDeviceId != null) {
					signParams.put("old_device_id", oldDeviceId);
		}

		// falls back to the advertising id when no new device id is given
		String deviceId = newDeviceId;
		if (deviceId != null) {
			signParams.put("new_device_id", deviceId);
		} else {
			deviceId = SdkUtils.getAdIdSync(EGSDKImpl.getInstance()
					.getContext());
			if (!TextUtils.isEmpty(deviceId)) {
				signParams.put("new_device_id", deviceId);
			}
		}

		String sign = SdkUtils.buildSignedQuery(signParams);
		signParams.put("sign", sign);

		String result = HttpClient.post(ApiUrls.deviceLoginUrl, signParams);

		SdkUtils.logDebug(NetworkManager.getTag(), "doFastDeviceLogin "
				+ ApiUrls.deviceLoginUrl + " " + result);

		EGUserInfo r = JsonParser.parseUserInfo(result);
		if (oldDeviceId != null) {
					r.thirdUid = oldDeviceId;
		}
		if (deviceId != null) {
			r.thirdUid = deviceId;
		}
		r.thirdAccountType = "1";
		r.silent = false;

		AccountManager.getInstance().userInfo = r;

		if (callback != null) {
			callback.onLoginResult(r.code, r);
		}
	}
}
