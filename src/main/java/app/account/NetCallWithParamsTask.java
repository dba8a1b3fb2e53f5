package app.account;

import java.util.Map;

import app.util.HttpClient;
import app.util.JsonParser;
import app.util.SdkUtils;

public class NetCallWithParamsTask implements Runnable {

	public final Map params;
	public final HttpClient.HttpMethod method;
	public final String url;
	public final NetworkManager.ResultCallback callback;

	public final NetworkManager owner;

	public NetCallWithParamsTask(final NetworkManager owner, final Map params,
			final HttpClient.HttpMethod method, final String url,
			final NetworkManager.ResultCallback callback) {
		this.owner = owner;
		this.params = params;
		this.method = method;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {

		String json = null;
		NetworkManager.NetResult result = null;

		NetworkManager.addCommonParamsFor(owner, params);

		if (method == HttpClient.HttpMethod.GET) {
			json = HttpClient.get(HttpClient.buildGetUrl(url, params));
			result = JsonParser.parsePayInfo(json);
		} else if (method == HttpClient.HttpMethod.POST) {
			json = HttpClient.post(url, params);
			result = JsonParser.parseOrder(json);
		}

		SdkUtils.logDebug(NetworkManager.getTag(), "doReqForEGNetCall " + url
				+ " " + json);

		if (callback != null && result != null) {
			callback.onResult(result.code, result);
		}
	}
}
