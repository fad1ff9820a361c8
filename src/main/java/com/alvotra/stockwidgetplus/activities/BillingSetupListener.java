/*
 * Receives the in-app billing setup result. A failed setup is only logged, while a successful one
 * immediately starts the asynchronous inventory query on the activity's iabHelper.
 */
package com.alvotra.stockwidgetplus.activities;

import android.util.Log;

import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.SetupFinishedListener;

class BillingSetupListener implements SetupFinishedListener {
    final StockBackupActivity backupActivity;

    BillingSetupListener(StockBackupActivity activity){
        backupActivity = activity;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            Log.e("Robin", "Problem setting up In-app Billing: " + result);
        } else {
            backupActivity.iabHelper.queryInventoryAsync();
        }
    }
}
