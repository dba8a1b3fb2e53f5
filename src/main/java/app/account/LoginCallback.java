package app.account;

import com.cyleren.sdk.bean.EGUserInfo;

public interface LoginCallback {
    /**
     * 登录、注册接口回调
     *
     * @param errorid  返回码
     * @param user
     */
    public void onLoginResult(int errorid, final EGUserInfo user);
}
