/*
 * Called when in-app billing setup ends: a failed setup is logged as an error and nothing else
 * happens, while a successful one starts an asynchronous inventory query through the activity's
 * billing helper.
 */
package com.alvotra.stockwidgetplus.activities;

import android.util.Log;

import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.SetupFinishedListener;

class SetupFinishedHandler implements SetupFinishedListener {
    final NewStockBackupActivity activity;


    SetupFinishedHandler(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }


    @Override
    public void onSetupFinished(IabResult iabResult) {
        if (!iabResult.isSuccess()) {
            Log.e("StockBackupActivity", "Problem setting up In-app Billing: " + iabResult);
        } else {
            activity.iabHelper.queryInventoryAsync();
        }
    }
}
