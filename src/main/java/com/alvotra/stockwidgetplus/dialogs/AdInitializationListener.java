/*
 * Completion callback for Mobile Ads SDK initialization, built around an InterstitialDialog; it
 * keeps that dialog reference but takes no action and ignores the status when initialization
 * completes.
 */
package com.alvotra.stockwidgetplus.dialogs;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdInitializationListener implements OnInitializationCompleteListener {
     final InterstitialDialog dialog;

     AdInitializationListener(InterstitialDialog dialog) {
          this.dialog = dialog;
     }

      @Override
     public void onInitializationComplete(InitializationStatus initializationStatus) {
     }
}
