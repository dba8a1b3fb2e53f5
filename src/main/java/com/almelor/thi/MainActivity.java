/*
 * Hosts the game page in a WebView with a black view drawn over it and exposes itself to page
 * script. It hands the application, this activity and the WebView to the ISdkPlatform singleton,
 * then loads the URL read from the manifest meta-data "game_url". Page commands arrive in
 * callNative, are wrapped in LdJson and answered with the platform's string. Each lifecycle
 * callback calls super first and then the platform's method of the same name, so the platform
 * follows this activity's state.
 */
package com.almelor.thi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.almelor.imp.ISdkPlatform;
import com.almelor.util.LdJson;

/**
 * The H5 shell: holds the game's WebView, starts the platform and forwards its lifecycle to it.
 * Page script sends JSON commands through window.nativeBridge.callNative(json).
 */
public class MainActivity extends Activity {

	private WebView webView;
	private View cover;
	private SharedPreferences storge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storge = getSharedPreferences("storge", MODE_PRIVATE);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before loadUrl, so the interface is present when the page's script runs.
		webView.addJavascriptInterface(this, "nativeBridge");
		// Covers the page until the player has logged in.
		cover = new View(this);
		cover.setBackgroundColor(Color.BLACK);
		FrameLayout root = new FrameLayout(this);
		root.addView(webView);
		// Added after the WebView, so the cover draws on top of it until hide sets it GONE.
		root.addView(cover);
		setContentView(root);
		// The platform receives the application before Init receives the activity and the WebView;
		// keep this order.
		ISdkPlatform.getInstance().onAppCreate(getApplication());
		ISdkPlatform.getInstance().Init(this, webView, savedInstanceState);
		try {
			webView.loadUrl(getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("game_url"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public String callNative(String json) {
		LdJson ldJson = new LdJson();
		ldJson.addJsonStr(json);
		return ISdkPlatform.getInstance().callNative(ldJson);
	}

	public void hide() {
		// Views may only change on the UI thread, so hiding is posted there, which lets any thread
		// call hide.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cover.setVisibility(View.GONE);
			}
		});
	}

	public void setStorge(String key, String value) {
		// apply writes to disk in the background, but getStorge sees the new value at once.
		storge.edit().putString(key, value).apply();
	}

	public String getStorge(String key, String def) {
		return storge.getString(key, def);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ISdkPlatform.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ISdkPlatform.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ISdkPlatform.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ISdkPlatform.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ISdkPlatform.getInstance().onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ISdkPlatform.getInstance().onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ISdkPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
