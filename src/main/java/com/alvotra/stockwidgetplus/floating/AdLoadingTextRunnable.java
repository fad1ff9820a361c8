/*
 * Puts the start button into its ad-loading state on the UI thread. It sets the loading label and
 * a width of 140 dp converted to pixels, and disables the button so it cannot be pressed before a
 * new ad is ready.
 */
package com.alvotra.stockwidgetplus.floating;

class AdLoadingTextRunnable implements Runnable {
    final AdContentCallback contentCallback;

    AdLoadingTextRunnable(AdContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    @Override
    public void run() {
        contentCallback.adLoadCallback.activity.morphButton.setText("廣告讀取中");
        contentCallback.adLoadCallback.activity.morphButton.setWidth((int) FloatingStockService.dpToPixels(140.0F,
                contentCallback.adLoadCallback.activity.getApplicationContext()));
        contentCallback.adLoadCallback.activity.morphButton.setEnabled(false); // disable button
    }
}
