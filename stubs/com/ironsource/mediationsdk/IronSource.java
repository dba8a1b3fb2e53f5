// Stand-in for the ironSource SDK's IronSource (not available here): init makes a rewarded video
// available (onRewardedVideoAvailabilityChanged(true)); showing plays nothing and reports opened,
// started, the reward and closed, in that order, and leaves no video available until the next
// init. Showing with none available reports onRewardedVideoAdShowFailed. Callbacks run on the
// calling thread; pause and resume do nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSource {
	public enum AD_UNIT {
		REWARDED_VIDEO
	}

	private static RewardedVideoListener listener;
	private static boolean available;

	public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
		listener = rewardedVideoListener;
	}

	public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
		available = true;
		if (listener != null) listener.onRewardedVideoAvailabilityChanged(true);
	}

	public static boolean isRewardedVideoAvailable() {
		return available;
	}

	public static void showRewardedVideo(String placementName) {
		RewardedVideoListener l = listener;
		if (!available) {
			if (l != null) l.onRewardedVideoAdShowFailed(new IronSourceError());
			return;
		}
		available = false;
		if (l == null) return;
		l.onRewardedVideoAdOpened();
		l.onRewardedVideoAvailabilityChanged(false);
		l.onRewardedVideoAdStarted();
		l.onRewardedVideoAdRewarded(new Placement());
		l.onRewardedVideoAdClosed();
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
