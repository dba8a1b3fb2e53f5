package app.account;

import com.cyleren.sdk.bean.AdvInfo;

/**
 * 处理显示广告的回调
 */
public interface AdvResultCallback {
    /**
     * 处理显示广告的回调
     *
     * @param errorid   返回码，0 为成功
     * @param advInfo
     */
    void onAdvResult(int errorid, AdvInfo advInfo);
}
