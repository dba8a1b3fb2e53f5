/*
 * Declares the calls a game makes into the SDK: setup and permissions, login and account
 * switching, binding, the user center, three pay entry points, lifecycle forwarding, web pages and
 * ads. Every method but showAd returns void, so results reach the game only through the EGSDK
 * callback types passed in here or set beforehand, as setLoginCallback does for login.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.mgr.EgAdMgr;

import java.util.Map;

/**
 * The public calls of the SDK, implemented by EGSDK.
 */
public interface SdkApi {
	void addActivity(Activity activity);

	void requestPermission(Activity activity, String[] permissions);

	void onPermissionResume(String[] permissions);

	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults, EGSDK.PermissionResultCallback callback);

	void init(Activity activity, String GAME_ID, String CHANNEL_ID, Bundle savedInstanceState);

	void setLoginCallback(EGSDK.LoginCallback callback);

	void login();

	void switchAccount();

	void egLogout();

	void bindingUser(String uid, EGSDK.BindindCallback callback);

	void openUCenter();

	void pay(Map<String, String> params, EGSDK.PayCallback callback);

	void cpGooglepay(Map<String, String> params, EGSDK.PayCallback callback);

	void cpOfficialpay(Map<String, String> params, EGSDK.PayCallback callback);

	/**
	 * Named after Activity's lifecycle callbacks; onActivityResult and onSaveInstanceState take
	 * the same parameters as the Activity methods of the same names.
	 */
	void onCreate(Bundle savedInstanceState);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onStart();

	void onResume();

	void onSaveInstanceState(Bundle outState);

	void onPause();

	void onStop();

	void destroy();

	void openActivityPage(Map<String, Object> params);

	void openAdvertise(Activity ctx, EGSDK.LoadWebCallback callback);

	void initAd(Activity ctx, EgAdMgr.AdListener listener);

	void loadAd();

	boolean showAd();
}
