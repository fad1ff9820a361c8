/*
 * Load callback for the dialog's oldInterstitialAd path. A loaded ad is stored in
 * oldInterstitialAd, given an InterstitialFullScreenCallback and shown at once through
 * showOldInterstitial. A failed load asks the dialog to retry and clears the field.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
     final InterstitialDialog dialog;

     InterstitialLoadCallback(InterstitialDialog dialog) {
          this.dialog = dialog;
     }

     @Override
     public void onAdLoaded(InterstitialAd interstitialAd) {
          handleAdLoaded(interstitialAd);
     }

     public void handleAdLoaded(InterstitialAd interstitialAd) {

          if (dialog.debugEnabled)
               Log.d("Rowan", "onAdLoaded");

          dialog.oldInterstitialAd = interstitialAd;

          // The callback is attached before showOldInterstitial, so the show and dismiss events
          // that dismiss the dialog and finish the activity are received.
          dialog.oldInterstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));

          dialog.showOldInterstitial();

     }

     @Override
     public void onAdFailedToLoad(LoadAdError loadAdError) {

          if (dialog.debugEnabled)
               Log.d("Rowan", "onAdFailedToLoad : " + loadAdError.getMessage());

          dialog.retryAdLoad();
          dialog.oldInterstitialAd = null;
     }
}
