package app.account;

import android.app.Activity;
import android.text.TextUtils;

import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.BindInfo;
import com.cyleren.sdk.bean.EGUserInfo;

import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.PrefsStore;
import app.util.SdCardStore;
import app.util.SdkUtils;

/**
 * The current user's bind info and the guest-binding steps of the login.
 */
public class BindManager {
	public static BindManager instance;
	public BindInfo bindInfo;
	// True while a bound guest is asked to log in with the bound account (RetryDialogListener).
	public boolean guestBound;

	public static BindManager getInstance() {
		if (instance == null) {
			instance = new BindManager();
		}
		return instance;
	}

	/**
	 * Counts guest logins; from the server's "bind_times" (default 3) on, the guest sees the bind tips.
	 */
	public boolean isTipsExceeded(Activity activity) {
		int count = PrefsStore.getGuestLoginCount(activity) + 1;
		PrefsStore.saveGuestLoginCount(activity, count);
		return count >= SdkUtils.parseIntOrDefault(PrefsStore.getBindTimes(activity), 3);
	}

	/**
	 * A device login that found a bound account (not a guest): the login screen closes and the player
	 * is told the guest is bound ("already bound", 2009); confirming opens the login entry.
	 */
	public void requestBind(Activity activity) {
		DialogUtil.dismissDialog(activity);
		AccountManager.getInstance().clearUser();
		guestBound = true;
		activity.finish();
		Activity sdkActivity = EGSDKImpl.getInstance().getContext();
		DialogUtil.showErrorAlert(sdkActivity, ErrorMessage.getErrorMessage(sdkActivity, 2009));
	}

	// A new account made by a Facebook or Google login is bound to it from now on.
	public void bindThirdAccount(EGUserInfo user, Activity activity) {
		if (user != null && user.isRegistEvent && ("2".equals(user.thirdAccountType) || "4".equals(user.thirdAccountType))) {
			PrefsStore.saveBindTime(activity, Integer.valueOf(user.thirdAccountType));
		}
	}

	// Keeps the device id of a device login, read back by AccountManager.getDeviceId.
	public void recordThirdLogin(EGUserInfo user, Activity activity) {
		if (user != null && "1".equals(user.thirdAccountType) && !TextUtils.isEmpty(user.thirdUid)) {
			SdCardStore.saveString(activity, SdCardStore.thirdUidKey, user.thirdUid);
		}
	}
}
