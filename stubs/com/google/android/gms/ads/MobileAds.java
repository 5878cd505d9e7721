// Stand-in for the Google Mobile Ads SDK's entry point: an ad service is not rebuilt here.
// Initialising does nothing and reports nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
