/*
 * Handles the result of a rewarded interstitial load for FloatingStockActivity. On success the ad
 * is stored on the activity, given an AdContentCallback for its show events, and the start button
 * is enabled through AdReadyTextRunnable. On failure it queues RetryAdLoadRunnable after two
 * seconds while the shared sessionCount is under 3 and the network is connected, and otherwise
 * shows an error toast.
 */
package com.alvotra.stockwidgetplus.floating;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.alvotra.stockwidgetplus.R;

class AdLoadCallback extends RewardedInterstitialAdLoadCallback {
    final FloatingStockActivity activity;

    AdLoadCallback(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(RewardedInterstitialAd ad) {
        handleAdLoaded(ad);
    }

    public void handleAdLoaded(RewardedInterstitialAd ad) {
        if (FloatingStockActivity.debugEnabled) {
            Log.e("Corwin", "onAdLoaded");
        }
        activity.rewardedAd = ad;
        // The content callback is attached as soon as the ad loads, so the later dismissal can
        // clear the ad and start the next load.
        activity.rewardedAd.setFullScreenContentCallback(new AdContentCallback(this));
        activity.runOnUiThread(new AdReadyTextRunnable(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle the error.
        if (FloatingStockActivity.debugEnabled) {
            Log.e("Corwin", "onAdFailedToLoad = " + loadAdError);
        }

        // sessionCount is raised once per queued retry. Starting from 0, failures seen at 0, 1 and
        // 2 each queue a retry, and the fourth failure shows the toast instead.
        if (FloatingStockActivity.sessionCount < 3 && FloatingStockActivity.networkConnected) {
            FloatingStockActivity.handler.postDelayed(new RetryAdLoadRunnable(this),
                    2000L);
            FloatingStockActivity.sessionCount++;
        } else {
            com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "無法取得廣告\n請關閉廣告阻擋軟體來正常播放", R.style.MyErrorToast).show();
        }
        // The field is cleared on both branches, so StartClickListener ignores clicks until a
        // later load succeeds.
        activity.rewardedAd = null;
    }
}
