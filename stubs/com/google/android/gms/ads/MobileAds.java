// Stand-in for Google Mobile Ads (an ad service: not rebuilt). It shows no ad. A load succeeds only
// when a test or the start command sets MobileAds.testFill; otherwise it reports "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Set only by a test or the start command: ads load (and reward) when true. */
    public static volatile boolean testFill;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setAppVolume(float volume) {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.");
    }
}
