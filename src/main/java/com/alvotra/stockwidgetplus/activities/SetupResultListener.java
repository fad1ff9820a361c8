/*
 * Billing setup callback for the FAQ activity. A failed setup is only logged as an error, while a
 * successful one immediately starts queryInventoryAsync on the activity's helper.
 */
package com.alvotra.stockwidgetplus.activities;

import android.util.Log;

import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.SetupFinishedListener;

class SetupResultListener implements SetupFinishedListener {
    final StockFaqActivity activity;

    SetupResultListener(StockFaqActivity stockFaqActivity) {
        this.activity = stockFaqActivity;
    }

    @Override
    public void onSetupFinished(IabResult iabResult) {
        if (!iabResult.isSuccess()) {
            Log.e("StockFaqActivity", "Problem setting up In-app Billing: " + iabResult);
        } else {
            this.activity.iabHelper.queryInventoryAsync();
        }
    }
}
