/*
 * Hosts the signed-in user's personal center in a web view, and closes at once if AccountManager
 * holds no user info. CenterWebClient drives the progress bar and hides the native header for
 * pages on the API web host. After each load it sets the static isFirst flag by matching the URL
 * path against indexArray. onKeyDown reads that flag, so the back key steps back through web
 * history on inner pages but closes the activity on an index page. File-chooser results for the
 * page come back through onActivityResult.
 */
package com.cyleren.sdk.activity;

import app.account.BaseWebViewClient;
import app.account.AccountManager;
import app.account.SdkManager;
import app.util.ApiUrls;
import app.util.DialogUtil;
import app.util.FileChooserClient;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.net.MalformedURLException;
import java.net.URL;

public class PersonalCenter extends BaseWebActivity {

	public static final String TAG = "Center";
	public static final int REQUEST_SELECT_FILE = 100;
	public static final int FILECHOOSER_RESULTCODE = 1;

	public PersonalCenter mInstance;
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> uploadMessage;
	/**
	 * Static, so every PersonalCenter instance shares this flag and it keeps its last value after
	 * the activity is gone; it starts true.
	 */
	public static Boolean isFirst = true;
	
	/**
	 * Paths must match URL.getPath() exactly, so "/user/" with a trailing slash, or "/User",
	 * counts as an inner page.
	 */
	public String[] indexArray = {"/user", "/user/visitor", "/index.php/user", "/user/index", "/index.php/user/index"};
	
	private class CenterWebClient extends BaseWebViewClient {
		public ProgressBar mProgressBar = null;

		private CenterWebClient(ProgressBar pb, Activity activity) {
			super(activity);
			this.mProgressBar = pb;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (mProgressBar.getVisibility() != View.GONE) {
				mProgressBar.setVisibility(View.GONE);
			}
			
			SdkUtils.logDebug(TAG, "url = " + url);
			if (isIndexUrl(url)) {
				markCenterIndex();
			} else {
				markCenterOtherPage();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
			
			SdkUtils.logDebug(TAG,"center url==" + url);
			// The check is a plain substring test, so a URL that contains the API web host
			// anywhere, even inside its query, hides the header.
			if (url.contains(SdkUtils.extractHost(ApiUrls.webHost))) {
				header.setVisibility(View.GONE);
			} else {
				header.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void markCenterIndex() {
		this.isFirst = true;
		Log.i(TAG, "isCenterIndex");
	}

	private void markCenterOtherPage() {
		this.isFirst = false;
		Log.i(TAG, "isCenterOtherPage");
	}
	
	private boolean isIndexUrl(String url) {
		try {
			URL myURL = new URL(url);
			String path = myURL.getPath();
			for (String p  : indexArray){
				if(p.equals(path)){
					return true;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;

		titleTv.setText(ResourceUtils.getString(mInstance, "eg_new_center_title"));

		AccountManager manage = AccountManager.getInstance();
		// Without user info nothing is loaded and the activity finishes straight away.
		if (null != manage.userInfo) {
			String uri = centerUrl();
			SdkUtils.logDebug(TAG, "Center-------->" + uri);
                 
			SdkManager.getInstance().setAction("center");
			mWebView.setWebChromeClient(new FileChooserClient(mInstance, FILECHOOSER_RESULTCODE, REQUEST_SELECT_FILE));
			mWebView.setWebViewClient(new CenterWebClient(pb, mInstance));
			mWebView.loadUrl(uri);
			
		} else {
			this.finish();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// isFirst is only ever set to true or false, so one of the two branches always consumes
		// the back key; the superclass handler runs only for other keys.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (isFirst == false) {
				this.mWebView.goBack();
				return true;
			}
			if (PersonalCenter.isFirst) {
				this.mInstance.finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void webViewGoBack() {
		mWebView.goBack();
	}

	public void webViewReload() {
		mWebView.reload();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Below API 21 every result is ignored, including the toast for unknown request codes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			return;
		if (requestCode == REQUEST_SELECT_FILE) {
			if (uploadMessage == null)
				return;
			uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			// Cleared after use so a later result cannot reach a callback that has already
			// received its value.
			uploadMessage = null;
		} else if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == this.mUploadMessage)
				return;
			// A cancelled pick or a missing intent passes null, so the pending callback still
			// receives a value.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else {
			DialogUtil.showToast(mInstance, ResourceUtils.getString(mInstance, "eg_string_file_upload_falie"));
		}
	}
}
