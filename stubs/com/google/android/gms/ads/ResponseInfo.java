// Stand-in for the Google Mobile Ads SDK (19.x), an ad service that is not rebuilt: what served an ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String mAdapterClassName;

    public ResponseInfo(String adapterClassName) {
        mAdapterClassName = adapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mAdapterClassName;
    }
}
