/*
 * Completion callback for the Mobile Ads SDK's initialization. It keeps a reference to the news
 * activity but does nothing when initialization completes, whatever status it reports.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdInitListener3 implements OnInitializationCompleteListener {
    final YahooNewsContentActivity activity;

    AdInitListener3(YahooNewsContentActivity host) {
        this.activity = host;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }

}
