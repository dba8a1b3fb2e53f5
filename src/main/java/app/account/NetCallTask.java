package app.account;

import java.util.Map;

import app.util.HttpClient;
import app.util.JsonParser;
import app.util.SdkUtils;

public class NetCallTask implements Runnable {

	public final String url;
	public final HttpClient.HttpMethod method;

	public final Map params;
	public final NetworkManager.ResultCallback callback;

	public final NetworkManager owner;

	public NetCallTask(final NetworkManager owner, final HttpClient.HttpMethod method,
			final String url, final Map params, final NetworkManager.ResultCallback callback) {
		this.owner = owner;
		this.method = method;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {

		String json = null;
		NetworkManager.NetResult result = null;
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
