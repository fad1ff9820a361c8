/*
 * Dialog button listener whose click, whichever button or index is passed, calls scheduleRestart
 * on the activity.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final NewStockBackupActivity activity;

    DialogClickListener(NewStockBackupActivity stockBackupActivity) {
        activity = stockBackupActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.scheduleRestart();
    }
}
