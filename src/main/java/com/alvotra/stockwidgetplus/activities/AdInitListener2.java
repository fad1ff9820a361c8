/*
 * Callback for completion of the mobile ads SDK initialization; it holds the news list activity,
 * but onInitializationComplete does nothing with the status it receives.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdInitListener2 implements OnInitializationCompleteListener {
    final StockYahooNewsListActivity activity;

    AdInitListener2(StockYahooNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {

    }
}
