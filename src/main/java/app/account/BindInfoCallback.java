/*
 * Callback that passes a result code together with binding information.
 */
package app.account;

import com.cyleren.sdk.bean.BindInfo;

public interface BindInfoCallback {
    public void onBindInfoResult(int errorid, BindInfo bindInfo);
}
