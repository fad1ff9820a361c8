/*
 * Callback given to the mobile ads SDK when it initializes. It keeps a reference to the widget
 * provider, but its completion method has an empty body.
 */
package com.alvotra.stockwidgetplus.widget;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdsInitListener implements OnInitializationCompleteListener {
    final StockWidgetProvider provider;

    AdsInitListener(StockWidgetProvider stockWidgetProvider) {
        this.provider = stockWidgetProvider;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationCompleteCallback) {
    }
}
