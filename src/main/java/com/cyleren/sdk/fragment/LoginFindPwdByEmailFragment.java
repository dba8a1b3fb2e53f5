/*
 * Password recovery form that takes an account name and an email address. onCreateView inflates
 * the layout, finds the fields and buttons, and shows the SDK version; onActivityCreated then
 * wires back and submit. Submit validates both trimmed values, shows a loading dialog and calls
 * requestChangePwdByEmail with findPwdByEmailCallback. On status 0 the callback shows a success
 * toast and opens the "Login" fragment; otherwise it shows the mapped error.
 */
package com.cyleren.sdk.fragment;

import app.account.NetworkManager;
import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.ResourceUtils;
import app.util.SdkUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;

public class LoginFindPwdByEmailFragment extends BaseFragment {
	public static String TAG = "LoginFindPwdByEmailFragment";
	public EditText egAccount, emailAddr;
	public ImageButton backBtn;
	public Button findPwdBtn;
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
		view = View.inflate(context,
				(ResourceUtils.getLayoutId(context, "eg_new_email_findpwd_fragment_layout")), null);
		// Set after inflating but before the getView lookups, which resolve ids through mActivity.
		mActivity = getActivity();
		egAccount = (EditText) getView("eg_new_email_change_pwd_et_account");
		emailAddr = (EditText) getView("eg_new_email_change_pwd_et_email_add");
		backBtn = (ImageButton) getView("eg_new_change_pwd_email_back_btn");
		findPwdBtn = (Button) getView("eg_new_email_findpwd_btn");
		// The version label is filled once here and not updated later.
		final TextView egVersion = (TextView) getView("eg_new_version");
		egVersion.setText(SdkUtils.getSdkVersion());
		return view;
	}

	private View getView(String resName) {
		return view.findViewById(ResourceUtils.getViewId(mActivity, resName));
	}

	private void initListeners() {
		SdkUtils.logDebug(TAG, "initListeners...");
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to the previous fragment in the collection activity rather than
				// finishing it.
				AllFragemntCollectionActivity.getInstance().goBack();
			}
		});
		findPwdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String textAcc = egAccount.getText().toString().trim();
				String textEmail = emailAddr.getText().toString().trim();
				// Account and email are checked together; null means both passed, otherwise the
				// first problem's message is shown.
				String errorMessage = SdkUtils.validateAccountField(context,
						textAcc, textEmail);
				if (errorMessage == null) {
					DialogUtil.showLoginLoading(context);
					NetworkManager.getInstance().requestChangePwdByEmail(
							textAcc, textEmail, findPwdByEmailCallback);
				} else {
					DialogUtil.showToast(context, errorMessage);
				}
			}
		});
	}

	public NetworkManager.ResultCallback findPwdByEmailCallback = new NetworkManager.ResultCallback() {

		@Override
		public void onResult(int status, NetworkManager.NetResult result) {
			// Dismissed before branching, so the loading dialog from submit closes on both
			// outcomes.
			DialogUtil.dismissDialog(context);
			if (status == 0) {
				DialogUtil.showToast(context, ResourceUtils.getString(context, "eg_new_string_find_pwd_success"));
				AllFragemntCollectionActivity.getInstance().createFragmentForDialog("Login", true);
			} else {
				// Any non-zero status keeps the user on this form, with the error shown as a
				// toast.
				String errMsg = ErrorMessage.getErrorMessage(context, status);
				DialogUtil.showToast(context, errMsg);
			}
		}
	};
}
