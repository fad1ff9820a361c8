/*
 * Runs when in-app billing setup completes. On success, it starts an asynchronous inventory query
 * only if the user is not already marked pro and the billing helper is live; the result goes to
 * the activity's inventoryListener. A failed setup is only logged in debug builds.
 */
package com.alvotra.stockwidgetplus.activities;

import android.util.Log;

import com.alvotra.stockwidgetplus.iab.IabException;
import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.SetupFinishedListener;

class BillingSetupListener2 implements SetupFinishedListener {
    final SwipeListViewExampleActivity activity;
    
    BillingSetupListener2(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            try {
                if (!activity.isProUser && activity.iabHelper != null) {
                    activity.iabHelper.queryInventoryAsync(activity.inventoryListener);
                }
            } catch (IabException e) {
                e.printStackTrace();
            }
        } else if (SwipeListViewExampleActivity.DEBUG) {
            Log.d("StockWidget", "Problem setting up In-app Billing: " + result);
        }
    }
}
