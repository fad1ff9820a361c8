/*
 * Receives the ads SDK's initialization-complete callback for FloatingStockActivity, holding that
 * activity in a field; the callback body takes no action.
 */
package com.alvotra.stockwidgetplus.floating;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdsInitListener implements OnInitializationCompleteListener {
    final FloatingStockActivity activity;
    AdsInitListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {

    }
}
