/*
 * Handles full-screen events for the ad in InterstitialDialog's oldInterstitialAd, attached by
 * InterstitialLoadCallback before showing. Once the ad is shown, the field is cleared and
 * dismissDialog is called. When the user closes the ad, the dialog's activity finishes. A failure
 * to show is only logged, and this callback does not finish the activity.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialFullScreenCallback extends FullScreenContentCallback {
     final InterstitialLoadCallback loadCallback;

     InterstitialFullScreenCallback(InterstitialLoadCallback loadCallback) {
          this.loadCallback = loadCallback;
     }

     @Override
     public void onAdDismissedFullScreenContent() {
          if (loadCallback.dialog.debugEnabled)
               Log.d("Rowan", "onAdDismissedFullScreenContent");

          loadCallback.dialog.activity.finish();
     }

     @Override
     public void onAdFailedToShowFullScreenContent(AdError adError) {
          super.onAdFailedToShowFullScreenContent(adError);
          if (loadCallback.dialog.debugEnabled)
               Log.d("Rowan", "onAdFailedToShowFullScreenContent = " + adError);

     }

     @Override
     public void onAdShowedFullScreenContent() {
          loadCallback.dialog.oldInterstitialAd = null;
          if (loadCallback.dialog.debugEnabled)
               Log.d("Rowan", "onAdShowedFullScreenContent");

          loadCallback.dialog.dismissDialog(0x5000);
     }
}
