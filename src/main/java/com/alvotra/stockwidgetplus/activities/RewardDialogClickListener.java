/*
 * Dialog button handler that plays the loaded rewarded ad, with RewardEarnedListener collecting
 * the reward. If no ad is loaded and ads are enabled, it starts a new load and shows an error
 * toast saying no ad is available yet. With ads disabled, the click does nothing.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import com.alvotra.stockwidgetplus.R;

class RewardDialogClickListener implements DialogInterface.OnClickListener {
    final SwipeListViewExampleActivity activity;

    RewardDialogClickListener(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.rewardedAd != null) {
            if (SwipeListViewExampleActivity.DEBUG) {
                Toast.makeText(activity.getApplicationContext(), "mRewardedAd.show()", Toast.LENGTH_LONG).show();
            }
            activity.rewardedAd.show(activity, new RewardEarnedListener(this));
        } else if (SwipeListViewExampleActivity.ADS_ENABLED) {
            activity.loadRewardedAd();
            com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "無法取得廣告\n◦ 請檢查網路並重試\n◦ 請關閉廣告阻擋軟體來正常播放",
                    R.style.MyErrorToast).show();
        }
    }
}
