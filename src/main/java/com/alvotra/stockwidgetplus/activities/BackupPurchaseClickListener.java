/*
 * Click handler that passes every tap straight to the backup activity's launchPurchase. Apart from
 * that activity reference it holds no state.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class BackupPurchaseClickListener implements View.OnClickListener {
    final StockBackupActivity activity;

    BackupPurchaseClickListener(StockBackupActivity stockBackupActivity) {
        this.activity = stockBackupActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.launchPurchase();
    }
}
