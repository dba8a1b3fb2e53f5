package app.account;

import java.util.Map;

public interface UidCallback {
    /**
     * uid 请求 回调
     *
     * @param uids  相应的字符段
     */
    public void onGetUidResult(Map<String, String> uids);
}
