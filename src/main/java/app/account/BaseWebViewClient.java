/*
 * Routes WebView navigation for the SDK's pages. shouldOverrideUrlLoading sends payment-scheme,
 * mail and SMS URLs to other apps through intents. It loads every other URL back into the same
 * WebView. Any SSL error cancels the load. Subclasses must supply onPageStarted and
 * onPageFinished. The Activity given to the constructor starts the external intents and decides
 * whether a Referer header is sent.
 */
package app.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyleren.sdk.activity.PersonalCenter;

import java.util.HashMap;

/**
 * WebViewClient基类
 */
public abstract class BaseWebViewClient extends WebViewClient{

	/**
	 * Host activity used for every startActivity call below and for the PersonalCenter check, so
	 * it must be non-null before any URL is routed.
	 */
	public Activity activity;
	
	public BaseWebViewClient(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public abstract void onPageStarted(WebView view, String url, Bitmap favicon);

	@Override
	public abstract void onPageFinished(WebView view, String url);
	
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
	}

	// 证书错误时取消加载
	@Override
	public void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.contains("alipays://") && !url.startsWith("mailto:")) {
			if (url.startsWith("weixin://wap/pay?")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// Like the alipays/mailto branch, a missing handler app leaves the page where it is.
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {}
			} else if (url.startsWith("sms")) {
				Intent intent = new Intent();
				// Any URL starting with "sms" takes this SENDTO branch, which also covers
				// "smsto:".
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse(url));
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {}
			} else {
                // Only a PersonalCenter host gets the fixed Referer header; other activities load
                // the URL with no extra headers.
                if (activity instanceof PersonalCenter){
                    HashMap<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "http://wxpay.wxutil.com");
                    view.loadUrl(url, extraHeaders);
                } else {
                    view.loadUrl(url);
                }
			}
		} else {
			// Unlike the other branches, this catch swallows every Exception type, not only
			// ActivityNotFoundException.
			try {
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				activity.startActivity(i);
			} catch (Exception e) {}
		}
		// Returning true for every URL, including failed launches, means the WebView never
		// navigates by itself, which is why the branch above calls loadUrl explicitly.
		return true;
	}
}
