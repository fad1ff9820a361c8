/*
 * Grants a rewarded-ad reward: it sets rewardEarned for DialogShowRunnable and raises the current
 * group's stored stock limit by one, whatever amount the reward carries.
 */
package com.alvotra.stockwidgetplus.activities;

import android.widget.Toast;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class RewardEarnedListener implements OnUserEarnedRewardListener {
    final RewardDialogClickListener listener;

    RewardEarnedListener(RewardDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        if (SwipeListViewExampleActivity.DEBUG) {
            Toast.makeText(listener.activity.getApplicationContext(), "The user earned the reward.", Toast.LENGTH_LONG).show();
        }
        rewardItem.getAmount();
        rewardItem.getType();
        listener.activity.rewardEarned = true;
        // The limit is reread from storage before the increment, so a stored 10 becomes 11 in both
        // stockLimit and the repository, even if the in-memory value differed.
        listener.activity.stockLimit = listener.activity.stockRepository.getStockListNumber(listener.activity.currentGroup);
        listener.activity.stockLimit++;
        listener.activity.stockRepository.setStockListNumber(listener.activity.currentGroup, listener.activity.stockLimit);
    }
}
