package app.account;

import com.cyleren.sdk.bean.AdConfig;

import java.util.ArrayList;

public interface AdConfigCallback {
    /**
     * 请求广告配置的回调
     * @param errorid
     * @param adconfig
     */
    public void onResult(int errorid, ArrayList<AdConfig> adconfig);
}
