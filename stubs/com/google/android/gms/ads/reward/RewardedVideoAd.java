// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd (not available here): loading always
// succeeds (onRewardedVideoAdLoaded); showing plays nothing and reports opened, started, the
// reward and closed, in that order. Callbacks run on the calling thread.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		loaded = true;
		if (listener != null) listener.onRewardedVideoAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		RewardedVideoAdListener l = listener;
		if (l != null) {
			l.onRewardedVideoAdOpened();
			l.onRewardedVideoStarted();
			l.onRewarded(new RewardItem() {
			});
			l.onRewardedVideoAdClosed();
		}
	}

	public void pause(Context context) {
	}

	public void resume(Context context) {
	}

	public void destroy(Context context) {
		loaded = false;
		listener = null;
	}
}
