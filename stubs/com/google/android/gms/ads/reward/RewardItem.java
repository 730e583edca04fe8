// Stand-in for the Google Mobile Ads SDK (19.x), an ad service that is not rebuilt: a granted reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
