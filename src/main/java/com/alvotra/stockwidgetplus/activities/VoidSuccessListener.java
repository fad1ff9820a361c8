/*
 * Success listener for a task whose result is Void; the cast only fixes the type, and success
 * shows the restore-success dialog on the activity.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnSuccessListener;

class VoidSuccessListener implements OnSuccessListener {
    final NewStockBackupActivity activity;

    VoidSuccessListener(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }

    @Override
    public void onSuccess(Object obj) {
        onVoidSuccess((Void) obj);
    }

    public void onVoidSuccess(Void v) {
        activity.showRestoreSuccessDialog();
    }
}
