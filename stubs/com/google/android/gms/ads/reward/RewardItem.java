// Stand-in for the Google Mobile Ads SDK's RewardItem (not available here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
