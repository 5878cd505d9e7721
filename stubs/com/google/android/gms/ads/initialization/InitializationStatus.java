// Stand-in for the Google Mobile Ads SDK's initialisation status: an ad service is not rebuilt here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
