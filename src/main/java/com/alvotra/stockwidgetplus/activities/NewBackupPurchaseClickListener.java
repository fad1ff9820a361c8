/*
 * View click handler that starts the purchase flow by calling startPurchase on the
 * NewStockBackupActivity it holds.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class NewBackupPurchaseClickListener implements View.OnClickListener {
    final NewStockBackupActivity activity;
    NewBackupPurchaseClickListener(final NewStockBackupActivity acti) {
        activity = acti;
    }
    @Override
    public void onClick(View v) {
        activity.startPurchase();
    }
}
