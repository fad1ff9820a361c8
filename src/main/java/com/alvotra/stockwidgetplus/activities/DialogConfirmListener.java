/*
 * Dialog button handler that ignores which button was pressed and always calls restartApp on the
 * owning StockBackupActivity.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final StockBackupActivity backupActivity;

    DialogConfirmListener(StockBackupActivity activity){
        backupActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        backupActivity.restartApp();
    }
}
