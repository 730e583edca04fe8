// Stand-in for the Google Mobile Ads SDK (19.x), an ad service that is not rebuilt: banner and
// interstitial events, each doing nothing until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdOpened() {}

    public void onAdClicked() {}

    public void onAdLeftApplication() {}

    public void onAdClosed() {}

    public void onAdImpression() {}
}
