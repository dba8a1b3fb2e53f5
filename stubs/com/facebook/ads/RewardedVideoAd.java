// Stand-in for Facebook Audience Network's RewardedVideoAd (not available here): loading always
// succeeds (onAdLoaded); showing plays nothing and reports the impression, the completed video
// (the reward) and the close, in that order. Callbacks run on the calling thread.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public RewardedVideoAd(Context context, String placementId) {
	}

	public void setAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		loaded = true;
		if (listener != null) listener.onAdLoaded(this);
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean isAdInvalidated() {
		return false;
	}

	public boolean show() {
		if (!loaded) return false;
		loaded = false;
		RewardedVideoAdListener l = listener;
		if (l != null) {
			l.onLoggingImpression(this);
			l.onRewardedVideoCompleted();
			l.onRewardedVideoClosed();
		}
		return true;
	}

	public void destroy() {
		loaded = false;
		listener = null;
	}
}
