// Stand-in for the Google Mobile Ads SDK (19.x), an ad service that is not rebuilt: what its interstitial
// and rewarded video share. A load finishes later, on the main looper; a loaded ad is shown once.
package com.google.android.gms.ads;

import android.content.Context;

public abstract class FullScreenAd {
    private final Context mContext;
    private ResponseInfo mResponseInfo;
    private boolean mLoaded;

    protected FullScreenAd(Context context) {
        mContext = context;
    }

    protected void load(Runnable onLoaded) {
        AdActivity.post(() -> {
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
