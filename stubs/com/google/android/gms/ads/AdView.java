// Stand-in for the Google Mobile Ads SDK (19.x), an ad service that is not rebuilt: a banner view whose
// load finishes later, on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener mListener;
    private ResponseInfo mResponseInfo;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdActivity.post(() -> {
            mResponseInfo = new ResponseInfo(AdView.class.getName());
            mListener.onAdLoaded();
        });
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }
}
