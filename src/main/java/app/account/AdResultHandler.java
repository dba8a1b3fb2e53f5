/*
 * Receives the advert data requested by AdManager.showAd and closes the loading dialog. It then
 * either opens AdActivity with form data built from the server reply and the local records, or
 * reports 1 through the manager's callback.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cyleren.sdk.activity.AdActivity;
import com.cyleren.sdk.bean.AdvInfo;

import app.util.DialogUtil;
import app.util.ErrorMessage;

public class AdResultHandler implements AdvResultCallback {
    public final AdManager manager;
    public final Activity activity;

    public AdResultHandler(AdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAdvResult(int code, AdvInfo info) {
        DialogUtil.dismissDialog(activity);
        // A failed request shows the mapped error text and, like the no-advert case, still reports
        // 1 to the waiting callback.
        if (code == 0) {//有广告返回
            boolean hasAdv = manager.hasAdvert(activity, info);
            if (hasAdv) {
                //跳activity显示网页广告
                String advUrl = manager.buildAdUrl(activity,info);
                Intent intent = new Intent(activity, AdActivity.class);
                intent.putExtra("ad_data", advUrl);
                activity.startActivity(intent);
            } else {
                Log.i("AdvMgr", "hasAdv==" + hasAdv);
                manager.notifyLoadResult(1);
            }
        } else {//广告请求失败
            DialogUtil.showToast(activity, ErrorMessage.getErrorMessage(activity, code));
            manager.notifyLoadResult(1);
        }
    }
}
