// Stand-in for the Facebook SDK's ShareDialog (not available here): show starts the (stand-in)
// share screen for result; when the host hands the result back through
// CallbackManager.onActivityResult, RESULT_OK reports success and any other code a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
	public static final String ACTION_SHARE = "com.facebook.stub.SHARE";
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<? extends ShareContent> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
				new CallbackManagerImpl.Callback() {
					public void onActivityResult(int resultCode, Intent data) {
						CallbackManagerImpl.deliver(callback, resultCode, new Sharer.Result(null));
					}
				});
	}

	public void show(ShareContent content) {
		activity.startActivityForResult(new Intent(ACTION_SHARE), CallbackManagerImpl.SHARE_REQUEST_CODE);
	}
}
