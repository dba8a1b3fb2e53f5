package app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cyleren.sdk.activity.AllFragemntCollectionActivity;
import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.EGUserInfo;

import app.util.DialogUtil;
import app.util.PermissionUtils;
import app.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's activities, the permission flow, the SDK screens and the game's bind callback.
 */
public class SdkManager {
	public static SdkManager instance;
	// 1 while the forced-settings dialog waits for the player to come back from the settings.
	public static int dialogState = -1;
	public static Dialog permissionDialog;
	public EGSDK.PermissionResultCallback permissionCallback;
	// Ad ids still within their time limit (AdManager.filterAdIds).
	public List<String> adIds;
	public boolean bindingRequired;
	public List<Activity> activities = new ArrayList<Activity>();
	public EGSDK.BindindCallback bindCallback;
	public String action;

	public static SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	/**
	 * Starts cls from the SDK's activity on the UI thread, with the "Action" extra when one is given.
	 */
	static void start(final Class<?> cls, final String action) {
		final Activity activity = EGSDKImpl.getInstance().getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, cls);
				if (action != null) {
					intent.putExtra("Action", action);
				}
				activity.startActivity(intent);
			}
		});
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishAllActivities() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public boolean isBindingRequired() {
		return bindingRequired;
	}

	// The dialog's button requests the permissions with code 200.
	public void requestPermissions(Activity activity, String[] permissions) {
		PermissionUtils.showPermissionDialog(activity, permissions);
	}

	/**
	 * For request 200: all granted reports 0; otherwise the forced-settings dialog shows and waits
	 * (dialogState 1) for EGSDKImpl.onPermissionResume.
	 */
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults, EGSDK.PermissionResultCallback callback) {
		permissionCallback = callback;
		if (requestCode != 200) {
			return;
		}
		if (PermissionUtils.allGranted(grantResults)) {
			dialogState = -1;
			if (callback != null) {
				callback.onPermissionResult(0);
			}
		} else {
			permissionDialog = PermissionUtils.showForcedSettingsDialog(activity);
			if (permissionDialog != null) {
				dialogState = 1;
				permissionDialog.show();
			}
		}
	}

	public void clearUser() {
		AccountManager.getInstance().clearUser();
	}

	// A returning player's successful login shows a welcome toast; silent logins and new accounts do not.
	public void showWelcomeBack(int code, EGUserInfo user) {
		if (code != EGSDK.EG_CODE_SUCCESS || user == null || user.silent || user.isRegistEvent) {
			return;
		}
		String name = !TextUtils.isEmpty(user.thirdNickName) ? user.thirdNickName
				: !TextUtils.isEmpty(user.account) ? user.account : user.uid;
		Activity activity = EGSDKImpl.getInstance().getContext();
		DialogUtil.showToast(activity, ResourceUtils.getString(activity, "eg_string_welcome_back").replace("+++", name));
	}

	/**
	 * Keeps the game's bind callback. Type "email" opens the e-mail bind screen; type "0" (EG account)
	 * for a user with no EG account the EG-account bind screen; any other case the bind overview.
	 * Each screen closes on back.
	 */
	public void bind(String type, EGSDK.BindindCallback callback) {
		bindCallback = callback;
		AccountManager login = AccountManager.getInstance();
		if ("email".equals(type)) {
			start(AllFragemntCollectionActivity.class, "BindEmail");
		} else if ("0".equals(type) && !login.getUserInfo().accountBound) {
			login.accountMissing = true;
			start(AllFragemntCollectionActivity.class, "BindAccount");
		} else {
			login.needBind = true;
			start(AllFragemntCollectionActivity.class, "BindAll");
		}
	}

	public void notifyBindFinalResult(int code, EGUserInfo user) {
		if (bindCallback != null) {
			bindCallback.onBindResult(code, user == null ? null
					: EGSDKImpl.getInstance().getCPUserInfo(user, BindManager.getInstance().bindInfo));
		}
	}

	// Records the open web flow: "center" or "h5".
	public void setAction(String action) {
		this.action = action;
	}

	// The pages run script (AdActivity calls AndroidData, the H5 pay pages open script windows, the
	// recharge page calls JsBridge.egPointPay()).
	public void setupWebView(WebView webView, Activity activity) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsBridge(activity), JsBridge.TAG);
	}

	/**
	 * Closing an EG-point screen: back to the pay chooser when the screen was opened from it in this
	 * activity, otherwise the activity finishes.
	 */
	public void showGooglePayOrFinish(Activity activity) {
		if ("GooglePay".equals(activity.getIntent().getStringExtra("Action"))) {
			((AllFragemntCollectionActivity) activity).createFragmentForDialog("GooglePay");
		} else {
			activity.finish();
		}
	}

	public void startLoginEntry() {
		start(AllFragemntCollectionActivity.class, "Loginentry");
	}

	public void startGooglePay() {
		start(AllFragemntCollectionActivity.class, "GooglePay");
	}

	public void startEGPointPay() {
		start(AllFragemntCollectionActivity.class, "EGPointEnoughPay");
	}

	public void startRecharge() {
		start(AllFragemntCollectionActivity.class, "Recharge");
	}

	public void startPayBinding() {
		start(AllFragemntCollectionActivity.class, "PayBanding");
	}
}
