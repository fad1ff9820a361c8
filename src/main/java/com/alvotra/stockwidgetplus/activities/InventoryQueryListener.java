/*
 * Processes the in-app billing inventory. After a successful query, it grants pro status only when
 * a "premium" purchase exists and passes isPurchaseValid. For pro users it records the device's
 * ANDROID_ID through setModifyTime and sets stock list numbers 1 to 5 to 30. When the activity is
 * consuming, it then passes any premium purchase to consumeAsync with the activity's
 * consumeListener. Nothing happens once iabHelper is null, and a failed query only shows an error
 * toast.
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
import com.toast.styled.StyledToast;

class InventoryQueryListener implements InventoryListener {
    final StockBackupActivity backupActivity;

    InventoryQueryListener(StockBackupActivity activity){
        backupActivity = activity;
    }
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (StockBackupActivity.DEBUG) Log.d("Robin","Query inventory finished.");

        // The later consumeAsync call needs the helper, so the callback stops as soon as the
        // helper is null.
        if (backupActivity.iabHelper == null) return;

        if(result.isFailure()) {
            StyledToast.makeText(backupActivity.getApplicationContext(), "Google IAB 認證錯誤" + result, R.style.MyErrorToast).show();
            return;
        }
        if (StockBackupActivity.DEBUG) Log.d("Robin","Query inventory was successful.");
        if (StockBackupActivity.DEBUG) Log.d("Robin","inventory = " + inventory.getPurchase("premium"));
        Purchase premiumPurchase = inventory.getPurchase("premium");
        // Recomputed on every query, so a missing or invalid premium purchase sets isProUser back
        // to false.
        backupActivity.isProUser = premiumPurchase != null && backupActivity.isPurchaseValid(premiumPurchase);
        if (backupActivity.isProUser) {
            if (StockBackupActivity.DEBUG) {
                if (StockBackupActivity.DEBUG) Log.d("Robin","We are premium users.");
                if (StockBackupActivity.DEBUG) StyledToast.makeText(backupActivity.getApplicationContext(), "專業版用戶", R.style.MyNormalToast).show();
            }
            backupActivity.preferences.setModifyTime(6, Settings.Secure.getString(backupActivity.getContentResolver(), "android_id"));

            // Runs for i = 1, 2, 3, 4 and 5, setting each of those five list numbers to 30; index
            // 0 is not touched.
            for (Integer i = 1; i < 6; i++) {
                backupActivity.preferences.setStockListNumber(i.intValue(), 30);
            }
        }

        // Consumption depends only on isConsuming and on the purchase being present, not on
        // whether isPurchaseValid accepted it above.
        if (backupActivity.isConsuming){
            if (premiumPurchase != null) {
                if (StockBackupActivity.DEBUG) Log.d("Robin","We need to Consume it.");
                try {
                    // The purchase is read again from the inventory. A synchronous IabException is
                    // only printed, and isConsuming stays set because only PremiumConsumeListener
                    // clears it.
                    backupActivity.iabHelper.consumeAsync(inventory.getPurchase("premium"), backupActivity.consumeListener);
                } catch (IabException e) {
                    e.printStackTrace();
                }
            } else {
                if (StockBackupActivity.DEBUG) Log.d("Robin","premiumPurchase is null.");
            }
        }
    }
}
