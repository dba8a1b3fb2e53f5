/*
 * Shows a full-screen web page whose address arrives in the launching Intent's "url" extra,
 * reusing the web view and progress bar from BaseWebActivity. EGPageWebClient shows the bar when a
 * page starts loading and hides it once the page finishes.
 */
package com.cyleren.sdk.activity;

import app.account.BaseWebViewClient;
import app.util.DialogUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class PageActivity extends BaseWebActivity {
	
	public static final String Tag = "PageActivity";
	public PageActivity mInstance;
	
	public class EGPageWebClient extends BaseWebViewClient {
		public ProgressBar pb = null;
		public EGPageWebClient(ProgressBar pb, Activity activity) {
			super(activity);
			this.pb = pb;
        }
		@Override
        public void onPageFinished(WebView view, String url) {
			if (pb.getVisibility() != View.GONE){
				pb.setVisibility(View.GONE);
			}
        }
		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pb.setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	   	mInstance = this;
	   	
	   	DialogUtil.setFullScreen(mInstance);
	   	
	   	Intent intent = getIntent();
	   	// With no "url" extra this is null and is passed to loadUrl unchanged.
	   	String uri = intent.getStringExtra("url");
	   	mWebView.setWebViewClient(new EGPageWebClient(pb, mInstance));
        mWebView.loadUrl(uri);
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
    }
}
