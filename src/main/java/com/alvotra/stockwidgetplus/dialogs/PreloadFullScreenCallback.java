/*
 * Handles full-screen events for the preloaded ad in InterstitialDialog's interstitialAd field,
 * attached by PreloadInterstitialLoadCallback. On show, the field is nulled and dismissDialog is
 * called. On dismissal, the dialog's activity finishes. A show failure is only logged, and this
 * callback leaves the activity open.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class PreloadFullScreenCallback extends FullScreenContentCallback {
     final PreloadInterstitialLoadCallback callback;

     PreloadFullScreenCallback(PreloadInterstitialLoadCallback callback) {
          this.callback = callback;
     }

     @Override
     public void onAdDismissedFullScreenContent() {
          if (callback.dialog.debugEnabled)
               Log.d("Rowan", "onAdDismissedFullScreenContent");

          callback.dialog.activity.finish();
     }

     @Override
     public void onAdFailedToShowFullScreenContent(AdError adError) {
          super.onAdFailedToShowFullScreenContent(adError);
          if (callback.dialog.debugEnabled)
               Log.d("Rowan", "onAdFailedToShowFullScreenContent = " + adError);

     }

     @Override
     public void onAdShowedFullScreenContent() {
          callback.dialog.interstitialAd = null;
          if (callback.dialog.debugEnabled)
               Log.d("Rowan", "onAdShowedFullScreenContent");

          callback.dialog.dismissDialog(0x5000);
     }
}
