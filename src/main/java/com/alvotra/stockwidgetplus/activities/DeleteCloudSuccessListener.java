/*
 * Success callback for deleting cloud data. It logs only in debug mode and then passes the two
 * held tasks to activity.wait, the same call DeleteCloudFailureListener makes on failure.
 */
package com.alvotra.stockwidgetplus.activities;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

class DeleteCloudSuccessListener implements OnSuccessListener<Void> {
    final NewStockBackupActivity activity;
    final Task task;
    final Task task1;

    DeleteCloudSuccessListener(NewStockBackupActivity host, Task task, Task task1) {
        this.activity = host;
        this.task = task;
        this.task1 = task1;
    }

    @Override
    public void onSuccess(Void unused) {
        onDeleteSuccess(unused);
    }

    public void onDeleteSuccess(Void unused) {
        if (NewStockBackupActivity.isDebug)
            Log.d("StockBackupActivity", "刪除雲端資料成功");
        activity.wait(task, task1);
    }

}
