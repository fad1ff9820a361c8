package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class BackupClickListener3 implements View.OnClickListener {
    final StockBackupActivity activity;

    BackupClickListener3(StockBackupActivity stockBackupActivity) {
        this.activity = stockBackupActivity;
    }

    @Override
    public void onClick(View view) {
        // This click starts the purchase flow, not a backup.
        this.activity.launchPurchase();
    }
}
