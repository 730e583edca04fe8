// Stand-in for the Google Mobile Ads SDK (19.x), an ad service that is not rebuilt: what its interstitial
// and rewarded video share. A load finishes later, on the main looper, and fails with error code 2 (network
// error) while the device has no network; a loaded ad is shown once.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.function.IntConsumer;

public abstract class FullScreenAd {
    private final Context mContext;
    private ResponseInfo mResponseInfo;
    private boolean mLoaded;

    protected FullScreenAd(Context context) {
        mContext = context;
    }

    protected void load(Runnable onLoaded, IntConsumer onFailed) {
        AdActivity.post(() -> {
            NetworkInfo network = mContext.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                onFailed.accept(2);
                return;
            }
            mLoaded = true;
            mResponseInfo = new ResponseInfo(getClass().getName());
            onLoaded.run();
        });
    }

    protected void play(Runnable... callbacks) {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        AdActivity.present(mContext, callbacks);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }
}
