/*
 * Shows a form that binds an email address to the signed-in account. onCreateView inflates the
 * layout and finds the email field and the buttons by resource name, and onActivityCreated
 * attaches click handlers to them afterwards. Commit validates the trimmed address, shows a
 * loading dialog and sends it to NetworkManager, and BindEmailCallback closes the dialog and
 * reports the outcome. Back and a successful bind both finish the host activity and pass a final
 * bind result to SdkManager.
 */
package com.cyleren.sdk.fragment;

import app.account.AccountManager;
import app.account.NetworkManager;
import app.account.SdkManager;
import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.bean.EGUserInfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class LoginBandingEmailFragment extends BaseFragment {
	public static String TAG = "LoginBandingEmailFragment";
	public EditText emailAddr;
	public ImageButton backBtn;
	public Button commitBtn;
	public View view;
	public Activity mActivity;

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListeners();
		setBackImage(backBtn);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored before the lookups below, because getView resolves ids against mActivity.
		mActivity = getActivity();
		view = View.inflate(context,
				(ResourceUtils.getLayoutId(context, "eg_new_account_bind_email_fragment_layout")), null);
		emailAddr = (EditText) getView("eg_new_account_bind_et_email_add");
		backBtn = (ImageButton) getView("eg_new_account_bind_email_back_btn");
		commitBtn = (Button) getView("eg_new_account_bind_email_btn");
		return view;
	}

	/**
	 * Works only after view has been inflated in onCreateView; before that, view is null.
	 */
	private View getView(String resName) {
		return view.findViewById(ResourceUtils.getViewId(mActivity, resName));
	}

	private void initListeners() {
		SdkUtils.logDebug(TAG, "initListeners...");
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling finishes the activity and reports EG_CODE_CANCEL with a null user, so
				// the receiver gets no account data.
				mActivity.finish();
				SdkManager.getInstance().notifyBindFinalResult(EGSDK.EG_CODE_CANCEL, null);
			}
		});
		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = emailAddr.getText().toString().trim();
				// A null result means the address passed validation; only then is the request
				// sent, otherwise the returned text is shown as a toast.
				String errorMessage = SdkUtils.validateEmail(mActivity, email);
				if (errorMessage == null) {
					DialogUtil.showLoginLoading(context);
					NetworkManager.getInstance().bindEmail(email,
							BindEmailCallback);
				} else {
					DialogUtil.showToast(context, errorMessage);
				}
			}
		});
	}

	/**
	 * Status 0 is success; any other status is turned into a message through ErrorMessage.
	 */
	public NetworkManager.ResultCallback BindEmailCallback = new NetworkManager.ResultCallback() {

		@Override
		public void onResult(int status, NetworkManager.NetResult result) {
			// Dismissed before branching, so the loading dialog from commit closes on both success
			// and failure.
			DialogUtil.dismissDialog(context);
			if (status == 0) {
				DialogUtil
						.showToast(
								context,
								ResourceUtils
										.getString(mActivity,
												"eg_new_account_binding_email_success"));
				mActivity.finish();
				EGUserInfo user = AccountManager.getInstance().getUserInfo();
				// The cached user is flagged emailBound before being passed on, so the reported
				// result carries the new state.
				user.emailBound = true;
				SdkManager.getInstance().notifyBindFinalResult(EGSDK.EG_BIND_EMAIL_SUCESS, user);
			} else {
				// 给出错误描述
				String errMsg = ErrorMessage
						.getErrorMessage(context, status);
				DialogUtil.showToast(context, errMsg);
			}
		}
	};
}
