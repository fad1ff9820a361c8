/*
 * Processes the result of an in-app billing inventory query for the FAQ activity. On success it
 * looks up the purchase under SKU "premium" and sets isProUser from whether that purchase exists
 * and passes isPurchaseValid. For pro users it also writes pro-level preferences. Only while the
 * static isPurchaseRunning flag is set does it go on to consume a found premium purchase through
 * consumeAsync, whose result arrives through the activity's consumeListener.
 */
package com.alvotra.stockwidgetplus.activities;

import android.provider.Settings;
import android.util.Log;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.iab.IabException;
import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.Inventory;
import com.alvotra.stockwidgetplus.iab.InventoryListener;
import com.alvotra.stockwidgetplus.iab.Purchase;

class InventoryQueryListener2 implements InventoryListener {
    final StockFaqActivity activity;

    InventoryQueryListener2(StockFaqActivity stockFaqActivity) {
        this.activity = stockFaqActivity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult iabResult, Inventory inventory) {
        if (StockFaqActivity.DEBUG) {
            Log.d("StockFaqActivity", "Query inventory finished.");
        }
        // A null helper makes the whole callback do nothing.
        if (this.activity.iabHelper != null) {
            // On failure, the toast shows the result text and isProUser keeps its previous value.
            if (iabResult.isFailure()) {
                com.toast.styled.StyledToast.makeText(this.activity.getApplicationContext(), "Google IAB 認證錯誤" + iabResult, R.style.MyErrorToast).show();
                return;
            }
            if (StockFaqActivity.DEBUG) {
                Log.d("StockFaqActivity", "Query inventory was successful.");
            }
            if (StockFaqActivity.DEBUG) {
                Log.d("StockFaqActivity", "inventory = " + inventory.getPurchase("premium"));
            }
            Purchase premiumPurchase = inventory.getPurchase("premium");
            // Both checks are required: a missing purchase, or one that isPurchaseValid rejects,
            // sets false, and this also overwrites an earlier true.
            this.activity.isProUser = premiumPurchase != null && this.activity.isPurchaseValid(premiumPurchase);
            if (this.activity.isProUser) {
                if (StockFaqActivity.DEBUG) {
                    if (StockFaqActivity.DEBUG) {
                        Log.d("StockFaqActivity", "We are premium users.");
                    }
                    if (StockFaqActivity.DEBUG) {
                        com.toast.styled.StyledToast.makeText(this.activity.getApplicationContext(), "專業版用戶", R.style.MyNormalToast).show();
                    }
                }
                // Writes the same android_id under key 6 and the same value 30 for lists 1 to 5 as
                // after a successful purchase. Non-pro users keep their existing values.
                this.activity.preferences.setModifyTime(6, Settings.Secure.getString(this.activity.getContentResolver(), "android_id"));
                for (int i = 1; i < 6; i++) {
                    this.activity.preferences.setStockListNumber(i, 30);
                }
            }
            // Without a running purchase, the query only refreshes pro status and never consumes
            // anything.
            if (!StockFaqActivity.isPurchaseRunning) {
                return;
            }
            if (premiumPurchase != null) {
                if (StockFaqActivity.DEBUG) {
                    Log.d("StockFaqActivity", "We need to Consume it.");
                }
                try {
                    // Consumption runs asynchronously; its outcome reaches the activity's
                    // consumeListener later.
                    this.activity.iabHelper.consumeAsync(inventory.getPurchase("premium"), this.activity.consumeListener);
                    return;
                } catch (IabException e) {
                    e.printStackTrace();
                    return;
                }
            }
            if (StockFaqActivity.DEBUG) {
                Log.d("StockFaqActivity", "premiumPurchase is null.");
            }
        }
    }
}
