package app.account;

import com.cyleren.sdk.api.EGSDKImpl;

import app.util.ApiUrls;
import app.util.HttpClient;
import app.util.JsonParser;
import app.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 获取 fb 中对应的好友信息
 * 
 */
public class FbFriendsTask implements Runnable {

	public final String fbIds;
	public final UidCallback callback;

	public final NetworkManager owner;

	public FbFriendsTask(final NetworkManager owner, final String id,
			final UidCallback callback) {
		this.owner = owner;
		this.fbIds = id;
		this.callback = callback;
	}

	@Override
	public void run() {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("fb_ids", fbIds);
		signParams.put("app_id", EGSDKImpl.getInstance().getAppId());
		String sign = SdkUtils.buildSignedQuery(signParams);
		signParams.put("sign", sign);
		String result = HttpClient.post(ApiUrls.cpUidLoginUrl, signParams);

		SdkUtils.logDebug(NetworkManager.getTag(), ApiUrls.cpUidLoginUrl
				+ "get result.." + result);
		Map fbFriends = JsonParser.parseFbIdMap(result);

		SdkUtils.logDebug(NetworkManager.getTag(), "get parsre map.."
				+ fbFriends.size());

		if (null != callback)
			callback.onGetUidResult(fbFriends);
	}
}
