package app.account;

import com.cyleren.sdk.third.facebook.Fb;

import app.util.SdkUtils;

public class FbLoginListener implements Fb.LoginCallback {

	public final NetworkManager.ResultCallback callback;
	public final NetworkManager owner ;

	public FbLoginListener(final NetworkManager owner, final NetworkManager.ResultCallback callback) {
		this.owner = owner ;
		this.callback = callback ;
	}

	@Override
	public void onLoginResult(Fb.FbUserInfo userInfo, int requestCode) {
		SdkUtils.logDebug(NetworkManager.getTag(), "loginFb result:"
				+ requestCode);
		if ((requestCode != 0) || (userInfo == null)
				|| (Fb.FbUserInfo.getBtoken() == null)
				|| (Fb.FbUserInfo.getBtoken().length() <= 0)) {
			callback.onResult(2, null);
		} else {
			String btoken = Fb.FbUserInfo.getBtoken();

			NetworkManager.bindThirdInfoFor(owner, btoken, "2",
					Fb.FbUserInfo.Name, callback);

		}
	}

}
