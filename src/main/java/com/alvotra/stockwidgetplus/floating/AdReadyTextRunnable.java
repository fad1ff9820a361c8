/*
 * Counterpart of AdLoadingTextRunnable, run after an ad loads. It sets the ready label and the
 * same 140 dp width, and enables the start button so that a click can show the ad.
 */
package com.alvotra.stockwidgetplus.floating;

class AdReadyTextRunnable implements Runnable {
    final AdLoadCallback adLoadCallback;

    AdReadyTextRunnable(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void run() {
        adLoadCallback.activity.morphButton.setText("觀看廣告後啟動");
        adLoadCallback.activity.morphButton.setWidth((int) FloatingStockService.dpToPixels(140.0F,
                adLoadCallback.activity.getApplicationContext()));
        adLoadCallback.activity.morphButton.setEnabled(true); // enable button
    }
}
