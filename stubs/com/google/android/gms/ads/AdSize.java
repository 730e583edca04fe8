// Stand-in for the Google Mobile Ads SDK (19.x), an ad service that is not rebuilt: banner sizes.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
