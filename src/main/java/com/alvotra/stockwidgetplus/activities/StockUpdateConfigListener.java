/*
 * After a successful Remote Config fetch, activates the values and reads "update_stock_list". If
 * that flag is true, it starts StockDataUpdateRunnable on a new thread and shows a green toast
 * saying stock data is being updated. The runnable reads this listener's activity field to get the
 * context for the data loader.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alvotra.stockwidgetplus.R;

class StockUpdateConfigListener implements OnCompleteListener<Void> {

    final SwipeListViewExampleActivity activity;
    final FirebaseRemoteConfig remoteConfig;

    StockUpdateConfigListener(SwipeListViewExampleActivity activity, FirebaseRemoteConfig remoteConfig) {
        this.activity = activity;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(Task<Void> task) {
        // No refresh runs without a successful fetch.
        if (task.isSuccessful()) {
            // Apply fetched values, then read them once activation completes.
            remoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> activateTask) {
                    // Reads the flag only after activation has completed, so the freshly fetched
                    // value is used.
                    startUpdateIfFlagged(remoteConfig.getBoolean("update_stock_list"));
                }
            });
        }
    }

    private void startUpdateIfFlagged(Boolean updateStockList) {
        if (updateStockList) {
            // The update runs on its own thread so the UI thread is not blocked. The toast appears
            // right away, before the update finishes.
            new Thread(new StockDataUpdateRunnable(this)).start();
            com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "更新股票資料中", R.style.MyGreenToast)
                    .show();
        }
    }
}
