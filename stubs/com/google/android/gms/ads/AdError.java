// Stand-in for the Google Mobile Ads SDK (19.x), an ad service that is not rebuilt: an ad error.
package com.google.android.gms.ads;

public class AdError {
}
