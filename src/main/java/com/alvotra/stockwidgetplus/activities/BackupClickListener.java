package com.alvotra.stockwidgetplus.activities;

import android.view.View;

/**
 * Starts the purchase flow on the backup screen when clicked.
 */
class BackupClickListener implements View.OnClickListener {
    final NewStockBackupActivity activity;
    BackupClickListener(final NewStockBackupActivity acti) {
        activity = acti;
    }
    @Override
    public void onClick(View v) {
        activity.startPurchase();
    }
}
