// Stand-in for the Facebook SDK's GameRequestDialog (not available here): show starts the
// (stand-in) request screen for result; when the host hands the result back through
// CallbackManager.onActivityResult, RESULT_OK reports the request sent to the content's
// recipients and any other code a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {
	public static final String ACTION_GAME_REQUEST = "com.facebook.stub.GAME_REQUEST";
	private final Activity activity;
	private List<String> recipients = new ArrayList<String>();

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public static class Result {
		private final List<String> recipients;

		Result(List<String> recipients) {
			this.recipients = recipients;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.GAME_REQUEST_CODE,
				new CallbackManagerImpl.Callback() {
					public void onActivityResult(int resultCode, Intent data) {
						CallbackManagerImpl.deliver(callback, resultCode, new Result(recipients));
					}
				});
	}

	public void show(GameRequestContent content) {
		String to = content.getTo();
		recipients = to == null || to.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(to.split(",")));
		activity.startActivityForResult(new Intent(ACTION_GAME_REQUEST), CallbackManagerImpl.GAME_REQUEST_CODE);
	}
}
