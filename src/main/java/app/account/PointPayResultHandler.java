/*
 * Handles the reply to a point data request made for a JsBridge. It closes the bridge's dialog and
 * finishes its activity, then starts Google payment, shows the point view, or reports the failure.
 */
package app.account;

import com.cyleren.sdk.pay.egpoint.EGPointPay;

import app.util.DialogUtil;
import app.util.ResourceUtils;
import app.util.SdkUtils;

public class PointPayResultHandler implements NetworkManager.ResultCallback {
    public final JsBridge host;

    public PointPayResultHandler(JsBridge host) {
        this.host = host;
    }

    @Override
    public void onResult(int errCode, NetworkManager.NetResult result) {
        // 点卷数据请求后的回调
        SdkUtils.logDebug(JsBridge.getTag(), result.message);
        DialogUtil.dismissDialog(JsBridge.getActivity(host));
        JsBridge.getActivity(host).finish();
        // On success, EGPointPay.compareEGPointPrice picks between Google payment and the point
        // view. On failure, the toast text is the code followed by the localized message, for
        // example -200 followed by that text.
        if (errCode == 0) {
            //比较点卷价格，决定发起支付或显示点卷界面
            if (EGPointPay.compareEGPointPrice()) {
                SdkManager.getInstance().startGooglePay();
            } else {
                EGPointPay.showView("only", 1);
            }
        } else {
            //提示请求数据失败
            DialogUtil.showToast(JsBridge.getActivity(host), errCode + ResourceUtils.getString(JsBridge.getActivity(host), "eg_string_pay_err_eg_get_fail"));
        }
    }
}
