// Stand-in for the Google Mobile Ads SDK (19.x), an ad service that is not rebuilt: an interstitial that,
// shown, calls back opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    private AdListener mListener;

    public InterstitialAd(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        load(() -> mListener.onAdLoaded(), error -> mListener.onAdFailedToLoad(error));
    }

    public void show() {
        play(() -> mListener.onAdOpened(), () -> mListener.onAdClosed());
    }
}
