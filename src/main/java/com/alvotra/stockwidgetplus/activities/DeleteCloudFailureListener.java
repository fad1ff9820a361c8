/*
 * Failure callback for deleting cloud data. It logs only in debug mode, then calls activity.wait
 * with the same two tasks the success listener uses, so the flow continues whether or not the
 * delete worked.
 */
package com.alvotra.stockwidgetplus.activities;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

class DeleteCloudFailureListener implements OnFailureListener {
    final NewStockBackupActivity activity;
    final Task task;
    final Task task1;

    DeleteCloudFailureListener(NewStockBackupActivity host, Task task, Task task1) {
        this.activity = host;
        this.task = task;
        this.task1 = task1;
    }

    @Override
    public void onFailure(Exception e) {
        if (NewStockBackupActivity.isDebug)
            Log.d("StockBackupActivity", "刪除雲端資料失敗");
        activity.wait(task, task1);
    }

}
