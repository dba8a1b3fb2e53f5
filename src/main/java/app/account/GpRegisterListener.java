package app.account;

import com.cyleren.sdk.third.google.Gp;

import app.util.SdkUtils;

public class GpRegisterListener implements Gp.GpLoginCallback {

	public final LoginCallback callback;
	public final NetworkManager owner ;

	public GpRegisterListener(final NetworkManager owner, final LoginCallback callback) {
		this.owner = owner ;
		this.callback = callback ;
	}

	@Override
    public void OnLoginResult(Gp.GpUserInfo userInfo, int requestCode) {

        if ((requestCode != 0) || (userInfo == null) || (userInfo.getId()==null) || (userInfo.getId().length()<=0))
        {
        	callback.onLoginResult(2, null);
        }
        else
        {
        	String uid = userInfo.getId() ;
			SdkUtils.logDebug(NetworkManager.getTag(), "uid = " + uid );
			owner.fastRegister(uid, "4", Gp.GpUserInfo.Name, false, callback) ;
        }
    }
}
