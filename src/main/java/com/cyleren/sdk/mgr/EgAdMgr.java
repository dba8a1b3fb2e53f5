/*
 * Runs a rewarded-video waterfall across Facebook Audience Network, Google Mobile Ads and
 * ironSource, driven by an ad-config list fetched from the server. init requests the list, sorts
 * it by ascending priority and reports a result code to the caller's AdListener. loadAd then loads
 * the entry at index, and each network's listener forwards its events to that AdListener and sends
 * reward, click or load events to the server. A load or show failure advances index and tries the
 * next entry, and a reward loads the current entry again. State is shared through the singleton,
 * and init's callback must have stored the list before loadAd does anything.
 */
package com.cyleren.sdk.mgr;

import app.account.AdConfigCallback;
import app.account.NetworkManager;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.AdConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EgAdMgr {

    /**
     * Single shared instance, created by getInstance; init and the listener callbacks read and
     * write listener and list through it.
     */
    public static EgAdMgr mInstance;
    public Activity mActivity;
    public ArrayList<AdConfig> list;
    /**
     * Position in the sorted config list of the entry being loaded or shown; failure callbacks
     * increment it, and loadAd resets it to 0 once it passes the end.
     */
    public int index = 0;
    public RewardedVideoAd googlerewardedVideoAd;
    public com.facebook.ads.RewardedVideoAd rewardedVideoAd;
    /**
     * Network of the most recently started load, which showAd uses to pick the SDK; any value
     * other than google or ironsource is handled as Facebook.
     */
    public String adNetwork = "google";

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static EgAdMgr getInstance() {
        if (mInstance == null) {
            mInstance = new EgAdMgr();
        }
        return mInstance;
    }

    /**
     * Each fire method reports one event name with the app id from EGSDKImpl through
     * NetworkManager; the listeners call them only when an AdListener is set.
     */
    public void fireReward() {
        NetworkManager.getInstance().sendEvent("reward", null, EGSDKImpl.getInstance().getAppId());
    }

    public void fireAdClick() {
        NetworkManager.getInstance().sendEvent("adclick", null, EGSDKImpl.getInstance().getAppId());
    }

    public void fireAdLoad() {
        NetworkManager.getInstance().sendEvent("loadad", null, EGSDKImpl.getInstance().getAppId());
    }

    public interface AdListener {
        void onError(Ad ad, AdError adError);

        void onAdLoaded(Ad ad);

        void onAdClicked(Ad ad);

        void onLoggingImpression(Ad ad);

        void onRewardedVideoCompleted();

        void onRewardedVideoClosed();

        void onAdAllLoadFinish();

        void initResult(int code);//0为成功,1为返回码1122,2为其他失败.
    }

    public AdListener listener;

    /**
     * Stores the activity and listener, then requests ad configs; the result arrives later in the
     * callback, so a loadAd before then finds a null list and returns.
     */
    public void init(Activity activity, AdListener listener) {
        mActivity = activity;
        mInstance.listener = listener;
        NetworkManager.getInstance().requestAdConfig(new AdConfigCallback() {
            @Override
            public void onResult(int code, ArrayList<AdConfig> data) {
                // Code 0 stores and sorts the list and reports 0; code 1122 reports 1; any other
                // code reports 2 and leaves list as it was.
                if (code == 0) {
                    mInstance.list = data;
                    //根据优先级排序
                    Comparator<AdConfig> comparator = new Comparator<AdConfig>() {
                        @Override
                        public int compare(AdConfig o1, AdConfig o2) {
                            // Ascending order, so a lower priority value is tried first;
                            // priorities 3, 1, 2 sort to 1, 2, 3, and equal priorities keep the
                            // server's order because Collections.sort is stable.
                            return (o1.getPriority() < o2.getPriority()) ? -1
                                    : (o1.getPriority() == o2.getPriority()) ? 0 : 1;
                        }
                    };
                    Collections.sort(mInstance.list, comparator);
                    if (!mInstance.list.isEmpty())
                        SdkUtils.logDebug("tag**", "0---------------" + mInstance.list.get(0).toString());

                    if (mInstance.listener != null)
                        mInstance.listener.initResult(0);
                } else if (code == 1122) {
                    if (mInstance.listener != null)
                        mInstance.listener.initResult(1);
                } else if (mInstance.listener != null)
                    mInstance.listener.initResult(2);
            }
        });

    }


    /**
     * Loads the config at index with the SDK named by its ad_type: facebook, ironsource, or
     * anything else as Google.
     */
    public void loadAd() {
        if (mInstance.list == null)
            return;
        // Past the end every entry has been tried, so index wraps to 0 and onAdAllLoadFinish is
        // reported instead of loading; with an empty list this happens on the first call.
        if (index >= list.size()) {
            index = 0;
            if (mInstance.listener != null)
                mInstance.listener.onAdAllLoadFinish();
            return;
        }
        AdConfig config = list.get(index);
        if (config.getAd_type().equals("facebook")) {
            rewardedVideoAd = new com.facebook.ads.RewardedVideoAd(mActivity, config.getAd_id());
            rewardedVideoAd.setAdListener(fblistener);
            rewardedVideoAd.loadAd();
            // Set after the load starts so that showAd later calls the matching SDK.
            adNetwork = "facebook";
        } else if (config.getAd_type().equals("ironsource")) {
            // No separate load call is made for ironSource; init with the app key from the
            // manifest meta-data ironsource.appkey starts it, and availability is reported through
            // ironSourceListener.
            IronSource.setRewardedVideoListener(ironSourceListener);
            try {
                ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
                final String ironsource_appkey = appInfo.metaData.getString("ironsource.appkey");
                IronSource.init(mActivity, ironsource_appkey, IronSource.AD_UNIT.REWARDED_VIDEO);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            adNetwork = "ironsource";
        } else {
            try {
                ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
                // The Google app id comes from the manifest meta-data, while the ad unit id comes
                // from the config entry.
                final String google_client_id = appInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
                Log.i("tag**", "now---google_client_id:" + google_client_id);
                MobileAds.initialize(mActivity, google_client_id);
                googlerewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
                googlerewardedVideoAd.setRewardedVideoAdListener(googleListener);
                googlerewardedVideoAd.loadAd(config.getAd_id(), new AdRequest.Builder().build());
                adNetwork = "google";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapts Google rewarded-video events to AdListener, passing null for the Facebook-typed Ad
     * arguments.
     */
    public com.google.android.gms.ads.reward.RewardedVideoAdListener googleListener = new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            if (mInstance.listener != null) {
                mInstance.listener.onAdLoaded(null);
                fireAdLoad();
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if (mInstance.listener != null) {
                // Opening the ad is reported to the caller as a click.
                mInstance.listener.onAdClicked(null);
                fireAdClick();
            }
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (mInstance.listener != null)
                mInstance.listener.onRewardedVideoClosed();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // Reloads the entry at the same index before reporting the reward, so the same network
            // is ready for the next show.
            loadAd();
            if (mInstance.listener != null) {
                mInstance.listener.onRewardedVideoCompleted();
                fireReward();
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            SdkUtils.logDebug("tag**", "onRewardedVideoAdLeftApplication----");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            // Moves to the next config and loads it before reporting the error; onError gets null
            // for both arguments because Google supplies only an int code.
            index++;
            loadAd();
            SdkUtils.logDebug("tag**", "code----" + i);
            if (mInstance.listener != null) {
                mInstance.listener.onError(null, null);
            }

        }
    };


    /**
     * Releases the Facebook and Google ad objects; the Facebook reference is cleared, the Google
     * one is kept.
     */
    public void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        if (mActivity != null && googlerewardedVideoAd != null) {
            googlerewardedVideoAd.destroy(mActivity);
        }
    }

    public void onPause() {
        if (mActivity != null && googlerewardedVideoAd != null) {
            googlerewardedVideoAd.pause(mActivity);
        }
        // ironSource lifecycle calls are forwarded whichever network is active.
        IronSource.onPause(mActivity);
    }

    public void onResume() {
        if (mActivity != null && googlerewardedVideoAd != null) {
            googlerewardedVideoAd.resume(mActivity);
        }
        IronSource.onResume(mActivity);
    }

    /**
     * Shows the ad from the network in adNetwork and returns whether show was called; false means
     * nothing was ready.
     */
    public boolean showAd() {
        if (adNetwork.equals("google")) {
            if (googlerewardedVideoAd != null && googlerewardedVideoAd.isLoaded()) {
                googlerewardedVideoAd.show();
            } else
                return false;
        } else if (adNetwork.equals("ironsource")) {
            if (IronSource.isRewardedVideoAvailable()) {
                // ironSource shows by placement name, taken from the current config's ad_id.
                IronSource.showRewardedVideo(list.get(index).getAd_id());
            } else
                return false;
        } else if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            // A loaded Facebook ad that has been invalidated is not shown and counts as not ready.
            if (rewardedVideoAd.isAdInvalidated()) {
                return false;
            }
            rewardedVideoAd.show();
        } else {
            return false;
        }
        return true;
    }


    /**
     * Forwards Facebook callbacks to the AdListener with the real Ad and AdError, reading the
     * listener field of this object rather than through mInstance.
     */
    public RewardedVideoAdListener fblistener = new RewardedVideoAdListener() {

        @Override
        public void onError(Ad ad, AdError error) {
            // Any Facebook error advances to the next config and starts loading it before the
            // caller hears of the error.
            index++;
            loadAd();
            if (listener != null) {
                listener.onError(ad, error);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (listener != null) {
                listener.onAdLoaded(ad);
                fireAdLoad();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (listener != null) {
                listener.onAdClicked(ad);
                fireAdClick();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (listener != null) {
                listener.onLoggingImpression(ad);
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Reloads the current entry before reporting the reward, as the Google listener does.
            loadAd();
            if (listener != null) {
                listener.onRewardedVideoCompleted();
                fireReward();
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            if (listener != null) {
                listener.onRewardedVideoClosed();
            }
        }
    };

    /**
     * Maps ironSource events onto AdListener; both ad-closed and ad-ended report
     * onRewardedVideoClosed, so one view can produce two close callbacks.
     */
    public RewardedVideoListener ironSourceListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (mInstance.listener != null)
                mInstance.listener.onRewardedVideoClosed();
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean b) {
            // Only a change to available counts as a load; becoming unavailable is ignored.
            if (b) {
                if (mInstance.listener != null) {
                    mInstance.listener.onAdLoaded(null);
                    fireAdLoad();
                }
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdEnded() {
            if (mInstance.listener != null)
                mInstance.listener.onRewardedVideoClosed();
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            loadAd();
            if (mInstance.listener != null) {
                mInstance.listener.onRewardedVideoCompleted();
                fireReward();
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            // For ironSource it is a show failure, not a load failure, that advances the waterfall
            // to the next config.
            index++;
            loadAd();
            SdkUtils.logDebug("tag**", "code----ironsource no");
            if (mInstance.listener != null) {
                mInstance.listener.onError(null, null);
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            if (mInstance.listener != null) {
                mInstance.listener.onAdClicked(null);
                fireAdClick();
            }
        }
    };

}
