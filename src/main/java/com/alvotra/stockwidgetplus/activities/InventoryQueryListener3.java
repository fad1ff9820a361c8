/*
 * Handles the billing inventory result for the backup screen. With a live helper, a failed query
 * shows an error toast. A successful query marks the activity logged in only when a "premium"
 * purchase exists and passes verifyPurchase. A verified purchase stores the device ANDROID_ID in
 * modify-time slot 6 and sets the stock list size of groups 1 to 5 to 30. When isConsumingPurchase
 * is set and a premium purchase exists, that purchase is passed to consumeAsync with the
 * activity's consumeListener.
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

class InventoryQueryListener3 implements InventoryListener {
    final NewStockBackupActivity activity;

    InventoryQueryListener3(NewStockBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (NewStockBackupActivity.isDebug) {
            Log.d("StockBackupActivity", "Query inventory finished.");
        }
        // A null helper means the result is ignored entirely, with no toast and no state change.
        if (activity.iabHelper != null) {
            if (result.isFailure()) {
                com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "Google IAB 認證錯誤" + result, R.style.MyErrorToast).show();
            } else {
                if (NewStockBackupActivity.isDebug) {
                    Log.d("StockBackupActivity", "Query inventory was successful.");
                }
                if (NewStockBackupActivity.isDebug) {
                    Log.d("StockBackupActivity", "inventory = " + inventory.getPurchase("premium"));
                }
                Purchase premiumPurchase = inventory.getPurchase("premium");
                // A missing purchase and a failed verification both set isLoggedIn to false, so an
                // earlier true is overwritten.
                activity.isLoggedIn = premiumPurchase != null && activity.verifyPurchase(premiumPurchase);
                if (activity.isLoggedIn) {
                    if (NewStockBackupActivity.isDebug) {
                        if (NewStockBackupActivity.isDebug) {
                            Log.d("StockBackupActivity", "We are premium users.");
                        }
                        if (NewStockBackupActivity.isDebug) {
                            com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "專業版用戶", R.style.MyNormalToast).show();
                        }
                    }
                    activity.settings.setModifyTime(6, Settings.Secure.getString(activity.getContentResolver(), "android_id"));
                    // The loop covers groups 1 to 5; slot 6 was just given the ANDROID_ID, not a
                    // list size.
                    for (int i = 1; i < 6; i++) {
                        activity.settings.setStockListNumber(i, 30);
                    }
                }
                // Consumption is attempted whenever the purchase is present, whether or not
                // verification passed.
                if (activity.isConsumingPurchase) {
                    if (premiumPurchase != null) {
                        if (NewStockBackupActivity.isDebug) {
                            Log.d("StockBackupActivity", "We need to Consume it.");
                        }
                        try {
                            activity.iabHelper.consumeAsync(inventory.getPurchase("premium"), activity.consumeListener);
                        } catch (IabException e) {
                            e.printStackTrace();
                        }
                    } else if (NewStockBackupActivity.isDebug) {
                        Log.d("StockBackupActivity", "premiumPurchase is null.");
                    }
                }
            }
        }
    }
}
