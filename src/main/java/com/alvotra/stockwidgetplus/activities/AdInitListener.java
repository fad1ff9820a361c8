/*
 * Receives the Mobile Ads initialization-complete callback for the NewsContentActivity it holds;
 * the callback body is empty, so completion changes nothing.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdInitListener implements OnInitializationCompleteListener {
    final NewsContentActivity activity;
    AdInitListener(NewsContentActivity pnca) {
        activity = pnca;
    }
    @Override
    public void onInitializationComplete(final InitializationStatus initializationStatus) {
    }
}
