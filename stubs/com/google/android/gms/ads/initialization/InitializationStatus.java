// Stand-in for the Google Mobile Ads SDK (19.x), an ad service that is not rebuilt.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
