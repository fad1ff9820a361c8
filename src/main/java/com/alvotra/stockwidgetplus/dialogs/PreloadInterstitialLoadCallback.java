/*
 * Load callback for the preload path. On success, the ad goes into the dialog's interstitialAd
 * field, gets a PreloadFullScreenCallback and is shown immediately by showInterstitial. On
 * failure, the dialog retries and the field is cleared.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class PreloadInterstitialLoadCallback extends InterstitialAdLoadCallback {
     final InterstitialDialog dialog;

     PreloadInterstitialLoadCallback(InterstitialDialog dialog) {
          this.dialog = dialog;
     }

     @Override
     public void onAdLoaded(InterstitialAd adObject) {
          handleAdLoaded(adObject);
     }

     public void handleAdLoaded(InterstitialAd interstitialAd) {

          if (dialog.debugEnabled)
               Log.d("Rowan", "onAdLoaded");

          dialog.interstitialAd = interstitialAd;

          // Attached before showInterstitial, so the show event that clears the field and
          // dismisses the dialog is received.
          dialog.interstitialAd.setFullScreenContentCallback(new PreloadFullScreenCallback(this));


          dialog.showInterstitial();

     }

     @Override
     public void onAdFailedToLoad(LoadAdError loadAdError) {

          if (dialog.debugEnabled)
               Log.d("Rowan", "onAdFailedToLoad : " + loadAdError.getMessage());

          dialog.retryAdLoad();
          dialog.interstitialAd = null;
     }
}
