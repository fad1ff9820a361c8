/*
 * Posted after a rewarded ad closes; it opens the stock search dialog for the current group only
 * when a reward was earned and the list is still below stockLimit.
 */
package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.dialogs.StockSearchDialog;

class DialogShowRunnable implements Runnable {
    final AdContentCallback callback;

    DialogShowRunnable(AdContentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.loader.activity.stockList.size() < callback.loader.activity.stockLimit && callback.loader.activity.rewardEarned) {
            StockSearchDialog.withGroup(callback.loader.activity.currentGroup)
                    .show(callback.loader.activity.getSupportFragmentManager(), "dialog");
            // Clearing the flag means a later dismissal without a new reward opens no dialog.
            callback.loader.activity.rewardEarned = false;
        }
    }
}
