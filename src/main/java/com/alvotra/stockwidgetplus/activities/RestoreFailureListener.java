/*
 * Failure callback for the restore download. It shows a toast saying the restore failed and
 * re-enables the restore item that the click handler disabled before starting.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnFailureListener;

class RestoreFailureListener implements OnFailureListener {
    final RestoreClickListener owner;

    RestoreFailureListener(RestoreClickListener restoreClickListener) {
        this.owner = restoreClickListener;
    }

    @Override
    public void onFailure(Exception exception) {
        this.owner.activity.showToast("回復檔案失敗");
        this.owner.activity.restoreItem.setEnabled(true);
    }
}
