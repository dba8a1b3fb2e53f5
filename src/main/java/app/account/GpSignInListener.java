package app.account;

import com.cyleren.sdk.third.google.Gp;

import app.util.SdkUtils;

public class GpSignInListener implements Gp.GpLoginCallback {

	public final NetworkManager.ResultCallback callback;
	public final NetworkManager owner ;

	public GpSignInListener(final NetworkManager owner, final NetworkManager.ResultCallback callback) {
		this.owner = owner ;
		this.callback = callback ;
	}

	@Override
    public void OnLoginResult(Gp.GpUserInfo userInfo, int requestCode) {

        if ((requestCode != 0) || (userInfo == null) || (userInfo.getId()==null) || (userInfo.getId().length()<=0))
        {
        	callback.onResult(2, null);
        }
        else
        {
        	String uid = userInfo.getId() ;
			SdkUtils.logDebug(NetworkManager.getTag(), "uid = " + uid );
			NetworkManager.bindThirdInfoFor(owner, uid, "4", Gp.GpUserInfo.Name, callback) ;
        }
    }

}
