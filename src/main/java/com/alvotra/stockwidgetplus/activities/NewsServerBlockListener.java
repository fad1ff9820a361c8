/*
 * When a Remote Config fetch succeeds, activates the fetched values and, once activation
 * completes, reads "news_server_block_status". If that flag is true, it shows a cancelable notice
 * that the news service is under maintenance and news cannot be viewed for now. The notice's only
 * button uses NewsServerBlockOkListener, whose click just closes the dialog.
 */
package com.alvotra.stockwidgetplus.activities;

import android.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alvotra.stockwidgetplus.R;

class NewsServerBlockListener implements OnCompleteListener<Void> {

    final SwipeListViewExampleActivity activity;
    final FirebaseRemoteConfig remoteConfig;

    NewsServerBlockListener(SwipeListViewExampleActivity activity, FirebaseRemoteConfig remoteConfig) {
        this.activity = activity;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(Task<Void> task) {
        // When the fetch fails no notice is shown.
        if (task.isSuccessful()) {
            // Apply fetched values, then read them once activation completes.
            remoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> activateTask) {
                    // Runs whether activation succeeded or failed. In either case, the read
                    // returns whatever value is active at that moment.
                    showNoticeIfBlocked(remoteConfig.getBoolean("news_server_block_status"));
                }
            });
        }
    }

    private void showNoticeIfBlocked(Boolean newsServerBlocked) {
        // A false flag shows nothing; the notice is purely informational and blocks no feature
        // here.
        if (newsServerBlocked) {
            new AlertDialog.Builder(activity, R.style.MyAppCompatDialogTheme)
                    .setTitle("新聞系統維修中")
                    .setCancelable(true)
                    .setIcon(R.mipmap.stock_ic_launcher)
                    .setMessage("\n新聞擷取系統維修中\n暫時無法觀看新聞請見諒")
                    .setPositiveButton("確認", new NewsServerBlockOkListener(this))
                    .create()
                    .show();
        }
    }

}
