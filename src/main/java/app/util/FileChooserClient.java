/*
 * WebView chrome client that answers file-upload requests from web content by launching the
 * chooser intent the WebView supplies. The pending ValueCallback is parked on the hosting
 * PersonalCenter activity, so that activity is the only place that can complete it later. Only one
 * callback is outstanding at a time: an older one is answered with null before the new one
 * replaces it.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyleren.sdk.activity.PersonalCenter;

public class FileChooserClient extends WebChromeClient {
	public Activity activity = null;
	public int chooserArg = 0;
	public int requestCode = 0;

	public FileChooserClient(Activity activity, int mChooserArg,
			int mRequestCode) {
		this.activity = activity;
		this.chooserArg = mChooserArg;
		this.requestCode = mRequestCode;
	}

	@Override
	public boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// The activity must be a PersonalCenter or each cast throws ClassCastException; a leftover
		// callback is completed with null so the WebView is not left waiting on it.
		if (((PersonalCenter) activity).uploadMessage != null) {
			((PersonalCenter) activity).uploadMessage.onReceiveValue(null);
			((PersonalCenter) activity).uploadMessage = null;
		}
		((PersonalCenter) activity).uploadMessage = filePathCallback;
		// The intent comes from the WebView's own parameters, so accepted types and multi-select
		// follow the page's input element.
		Intent intent = fileChooserParams.createIntent();
		try {
			// The result arrives in the activity's onActivityResult under requestCode, not in this
			// class.
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			((PersonalCenter) activity).uploadMessage = null;
			DialogUtil.showToast(activity, ResourceUtils.getString(activity, "eg_string_file_upload_nouse"));
			// Returning false tells the WebView no callback is coming, which is why the parked
			// callback is cleared first.
			return false;
		}
		return true;
	}
}
