/*
 * Decides whether to show a web advert or a page, and reports the outcome through a stored
 * LoadWebCallback. startAdFlow saves the callback and skips adverts when the review flag is "yes".
 * Otherwise it compares a stored view count with a configured threshold; once the threshold is
 * reached, showAd fetches advert data, and AdResultHandler uses hasAdvert and buildAdUrl to choose
 * between opening AdActivity and reporting back. requestPageWithLogin takes a similar path for
 * pages, filling fields with buildParams and passing the reply to PageResultHandler.
 */
package app.account;

import android.app.Activity;

import com.cyleren.sdk.api.EGSDK;
import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.AdvInfo;
import com.cyleren.sdk.bean.EGUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.DateUtil;
import app.util.DialogUtil;
import app.util.JsonParser;
import app.util.PrefsStore;
import app.util.ResourceUtils;
import app.util.SdkUtils;

public class AdManager {
    public static AdManager instance;
    public EGSDK.LoadWebCallback callback;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 检查广告次数是否已达到，达到则显示广告
     */
    public final void checkAuditOrAd(Activity context) {
        String adCount = PrefsStore.getAdTimes(context);
        int times = PrefsStore.getAdCount(context);
        // The threshold is stored as a string and parsed here; for example, a threshold of "3"
        // with a count of 2 reports 1 without a network call, while a count of 3 fetches advert
        // data.
        if (times >= Integer.valueOf(adCount)) {
            //显示广告
            showAd(context);
        } else {
            notifyLoadResult(1);
        }
    }

    /**
     * 启动广告 或者其他web 显示
     */
    public void startAdFlow(Activity context, EGSDK.LoadWebCallback loadWebCallback) {
        // Stored before any branch, so that every later notifyLoadResult, including those from
        // AdResultHandler after the request, reaches this caller; a later call replaces it.
        this.callback = loadWebCallback;
        String isAudit = PrefsStore.getInReview(context);
        SdkUtils.logDebug("AdvMgr", "isAudit = " + isAudit);
        if ("yes".equals(isAudit)) { //审核 是 不会弹窗的
            notifyLoadResult(1);
        } else {
            checkAuditOrAd(context);
        }
    }

    /**
     * 请求web 页面 广告
     */
    public void requestPageWithLogin(Map<String, Object> pageParams) {
        Activity activity = EGSDKImpl.getInstance().getContext();
        boolean isLogin = AccountManager.getInstance().isLoggedIn();
        if (!isLogin) {
            DialogUtil.showToast(activity, ResourceUtils.getString(activity, "eg_string_check_no_login"));
            return;
        }
        String params = buildParams(pageParams);
        // When no JSON is produced, nothing is sent and no loading dialog is shown.
        if (params != null) {
            DialogUtil.showLoginLoading(activity);
            NetworkManager.getInstance().requestWebPage(params, new PageResultHandler(this, activity));
        }
    }

    /**
     * 显示广告
     */
    public void showAd(Activity context) {
        // The loading dialog shown here is dismissed by AdResultHandler when the reply arrives.
        DialogUtil.showLoginLoading(context);
        NetworkManager.getInstance().requestAdvertiseData(new AdResultHandler(this, context));

    }

    /**
     * 是否有所需要的广告
     */
    public boolean hasAdvert(Activity activity, AdvInfo advInfo) {
        //最新的广告id列表，然后和本地对比
        if (advInfo == null || advInfo.getIdList() == null || advInfo.getIdList().size() == 0) {
            return false;
        }
        List<String> idList = advInfo.getIdList();
        Map<String, String> idMap = PrefsStore.getAdvMap(activity);

        // With no local record, every server id counts as unseen and true is returned. Otherwise
        // expired records are pruned first and the map is read again; for example, server ids [a,
        // b] with a still in time and b expired leave only a recorded, so b is unseen and the
        // result is true.
        if (idMap != null && idMap.size() > 0 && idList.size() > 0) {
            filterAdIds(activity, idList, idMap);
            idMap = PrefsStore.getAdvMap(activity);//过滤后的map
            if (idMap.keySet().containsAll(idList)) {
                return false;
            }
        }
        return true;
    }



    /**
     * 过滤本地记录的广告 返回仍在限制时间内的广告id
     */
    public final List<String> filterAdIds(Activity activity, List<String> idList, Map<String, String> idMap) {
        //过滤掉不在时间限制内观看的广告
        Set<String> keySet = idMap.keySet();
        // Ids still within their time limit are appended to the list held on SdkManager, which is
        // created on first use and is what this method returns.
        if (SdkManager.getInstance().adIds == null) {
            SdkManager.getInstance().adIds = new ArrayList<String>();
        }
        for (int i = 0; i < idList.size(); i++) {
            if (keySet.contains(idList.get(i))) {
                //广告记录时间早于当前时间则清除该广告id，否则加入列表
                if (Long.valueOf(idMap.get(idList.get(i))) < DateUtil.getTodayTimestamp()) {
                    PrefsStore.removeAdvId(activity, idList.get(i));
                } else {
                    SdkManager.getInstance().adIds.add(idList.get(i));
                }
            }
        }
        return SdkManager.getInstance().adIds;
    }

    /**
     * 用本地广告记录拼装广告数据
     */
    public String buildAdUrl(Activity activity, AdvInfo advInfo) {
        Map<String, String> advMap = PrefsStore.getAdvMap(activity);
        return JsonParser.buildAdvForm(advInfo, advMap);
    }

    /**
     * 处理显示广告的逻辑返回
     *
     * @param errorid One of the{@link EGSDK.LoadWebCallback} codes
     */
    public void notifyLoadResult(int errorid) {
        SdkUtils.logDebug("AdvMgr", "notifyLoadwebResult:" + errorid);
        if (callback != null) {
            callback.onLoadWebResult(errorid);
        }
    }


    /**
     * 请求 公告和其他网页的参数 拼装
     *
     * @return
     */
    public final String buildParams(Map<String, Object> params) {
        Activity activity = EGSDKImpl.getInstance().getContext();
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        EGSDKImpl manager = EGSDKImpl.getInstance();
        // Fields are written into the caller's own map, so the map passed in is changed; uid is
        // added only when user info exists.
        if (userInfo != null) params.put("uid", userInfo.longUid);
        params.put("app_id", manager.getAppId());
        params.put("client_plat", "android");
        params.put("phone_model", SdkUtils.getDeviceModelInfo());
        params.put("device_id", SdkUtils.getSavedAdId(activity));
        params.put("app_channel", manager.CHANNEL_ID);
        return JsonParser.toJsonString(params);
    }
}
