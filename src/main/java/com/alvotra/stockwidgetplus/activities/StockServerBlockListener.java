/*
 * After a successful Remote Config fetch, activates the values and then reads
 * "stock_server_block_status". If that flag is true, it shows a cancelable notice that the quote
 * service is under maintenance, so stocks cannot be added or quotes looked up for now. The
 * notice's single button is handled by StockServerBlockOkListener.
 */
package com.alvotra.stockwidgetplus.activities;

import android.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alvotra.stockwidgetplus.R;

class StockServerBlockListener implements OnCompleteListener<Void> {

    final SwipeListViewExampleActivity activity;
    final FirebaseRemoteConfig remoteConfig;

    StockServerBlockListener(SwipeListViewExampleActivity activity, FirebaseRemoteConfig remoteConfig) {
        this.activity = activity;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(Task<Void> task) {
        // A failed fetch shows no notice.
        if (task.isSuccessful()) {
            // Apply fetched values so we can get corresponding values.
            remoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> activateTask) {
                    // Read only after activation finishes. Reading before that point could return
                    // the previously active value.
                    showNoticeIfBlocked(remoteConfig.getBoolean("stock_server_block_status"));
                }
            });
        }
    }

    private void showNoticeIfBlocked(Boolean blocked) {
        // When the flag is false, nothing is shown and the user is not told anything.
        if (blocked) {
            new AlertDialog.Builder(activity, R.style.MyAppCompatDialogTheme)
                    .setTitle("報價系統維修中")
                    .setCancelable(true)
                    .setIcon(R.mipmap.stock_ic_launcher)
                    .setMessage("\n股票報價系統維修中\n暫時無法添加股票及查詢報價")
                    .setPositiveButton("確認", new StockServerBlockOkListener(this))
                    .create()
                    .show();
        }
    }

}
