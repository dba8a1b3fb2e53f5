package app.account;

import android.graphics.Bitmap;

import app.util.HttpClient;
import app.util.SdkUtils;

public class ImageLoadTask implements Runnable {

	public final String url;
	public final NetworkManager.BitmapCallback callback;

	public final NetworkManager owner;

	public ImageLoadTask(final NetworkManager owner, final String url,
			final NetworkManager.BitmapCallback callback) {
		this.owner = owner;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {

		Bitmap result = HttpClient.downloadBitmap(url);

		SdkUtils.logDebug(NetworkManager.getTag(), "doReqForEGNetCall " + url
				+ " " + result);

		if (callback != null) {
			callback.onResult(result);
		}
	}
}
