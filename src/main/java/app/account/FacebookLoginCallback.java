/*
 * Passes the Fb SDK login result on to the SDK's own LoginCallback. A failed or tokenless result
 * is reported at once, while a usable token goes with the id and name to
 * NetworkManager.fbRegisterFor, along with the owning manager and the same callback.
 */
package app.account;

import app.util.SdkUtils;

import com.cyleren.sdk.third.facebook.Fb;

public class FacebookLoginCallback implements Fb.LoginCallback {
    public final LoginCallback callback;
    public final NetworkManager owner;

    public FacebookLoginCallback(NetworkManager manager, LoginCallback loginCallback) {
        this.owner = manager;
        this.callback = loginCallback;
    }

    @Override // com.cyleren.sdk.third.facebook.Fb.LoginCallback
    public void onLoginResult(Fb.FbUserInfo fbUserInfo, int errorCode) {
        SdkUtils.logDebug(NetworkManager.getTag(), "loginFb result:" + errorCode);
        if (errorCode != 0 || fbUserInfo == null || Fb.FbUserInfo.getBtoken() == null || Fb.FbUserInfo.getBtoken().length() <= 0) {
            // Code 2 is the code ErrorMessage maps to the Fb login tips string; the token check
            // rejects both null and empty tokens.
            this.callback.onLoginResult(2, null);
            return;
        }
        NetworkManager.fbRegisterFor(this.owner, Fb.FbUserInfo.getBtoken(), Fb.FbUserInfo.FbId, Fb.FbUserInfo.Name, this.callback);
    }
}
