package app.account;

import android.app.Activity;
import android.content.Context;

import app.util.DialogUtil;
import app.util.ErrorMessage;
import app.util.SdCardStore;

public class LoginResultHandler implements NetworkManager.ResultCallback {

	public final Context context;
	public final LoginCallback callback;
	public final NetworkManager owner;

	public LoginResultHandler(final NetworkManager owner, final Context context,
						final LoginCallback callback) {
		this.owner = owner;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onResult(int resultCode, NetworkManager.NetResult result) {
		if (resultCode == 0 && result != null) {
			SdCardStore.saveString(context, SdCardStore.advertiseIdKey,
					result.message);
			NetworkManager.fastDeviceLoginFor(NetworkManager.getInstance(),
					null, result.message, callback);
		} else {
			DialogUtil.dismissDialog((Activity) context);
			DialogUtil.showToast(
					(Activity) context,
					ErrorMessage.getErrorMessage((Activity) context,
							resultCode));
		}
	}

}
