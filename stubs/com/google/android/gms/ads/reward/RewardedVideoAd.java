// Stand-in for the Google Mobile Ads SDK (19.x), an ad service that is not rebuilt: a rewarded video that,
// shown, is watched through to its reward.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class RewardedVideoAd extends FullScreenAd {
    private RewardedVideoAdListener mListener;

    public RewardedVideoAd(Context context) {
        super(context);
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        load(() -> mListener.onRewardedVideoAdLoaded(), error -> mListener.onRewardedVideoAdFailedToLoad(error));
    }

    public void show() {
        play(() -> mListener.onRewardedVideoAdOpened(), () -> mListener.onRewardedVideoStarted(),
                () -> mListener.onRewarded(new RewardItem() {}), () -> mListener.onRewardedVideoCompleted(),
                () -> mListener.onRewardedVideoAdClosed());
    }
}
