/*
 * Handles the reply to AdManager.requestPageWithLogin. It closes the loading dialog, then opens
 * PageActivity with the returned URL or shows the error text for the code.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;

import com.cyleren.sdk.activity.PageActivity;

import app.util.DialogUtil;
import app.util.ErrorMessage;

public class PageResultHandler implements PageResultCallback {
    /**
     * 处理根据类型请求web界面的回调
     */

    public final AdManager manager;
    public final Activity activity;

    public PageResultHandler(AdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onPageResult(int errorid, String url) {
        DialogUtil.dismissDialog(activity);
        // A success needs both a zero code and a non-null URL; a zero code with a null URL falls
        // to the toast branch.
        if (errorid == 0 && url != null) {
            Intent pageIntent = new Intent(activity, PageActivity.class);
            pageIntent.putExtra("url", url);
            activity.startActivity(pageIntent);
        } else {
            DialogUtil.showToast(activity, ErrorMessage.getErrorMessage(activity, errorid));
        }
    }
}
