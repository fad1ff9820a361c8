/*
 * Mobile Ads initialization callback that keeps the widget provider passed to it but does nothing
 * when initialization completes and ignores the reported status.
 */
package com.alvotra.stockwidgetplus.widget;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class InitCompleteListener implements OnInitializationCompleteListener {
    final TransparentWidgetProvider provider;
    InitCompleteListener(TransparentWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {}
}
