// Stand-in for the Google Mobile Ads SDK's MobileAds (not available here): initialising does
// nothing; there is one rewarded video ad object for the whole app.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	private static RewardedVideoAd rewardedVideoAd;

	public static void initialize(Context context, String applicationCode) {
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		if (rewardedVideoAd == null) rewardedVideoAd = new RewardedVideoAd();
		return rewardedVideoAd;
	}
}
