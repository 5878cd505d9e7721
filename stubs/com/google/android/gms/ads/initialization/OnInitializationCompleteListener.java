// Stand-in for the Google Mobile Ads SDK's initialisation callback: an ad service is not rebuilt here.
// Java, so that Kotlin overrides may take its parameter as nullable or not.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
