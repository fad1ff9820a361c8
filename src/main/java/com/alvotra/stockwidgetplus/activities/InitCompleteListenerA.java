/*
 * Receives the Mobile Ads initialization-complete callback; the handler body is empty, so
 * completion triggers no further work in the activity.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class InitCompleteListenerA implements OnInitializationCompleteListener {
    final SwipeListViewExampleActivity activity;
    
    InitCompleteListenerA(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
