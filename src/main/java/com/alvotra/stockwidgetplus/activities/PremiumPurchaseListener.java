/*
 * Handles the end of a purchase through a series of early exits. Nothing happens once iabHelper is
 * null, a failed result shows a toast, and a purchase rejected by isPurchaseValid stops with only
 * a toast shown when DEBUG is set. Only a purchase whose SKU is "premium" grants pro status,
 * records the device's ANDROID_ID through setModifyTime, sets stock list numbers 1 to 5 to 30 and
 * enables the pro UI.
 */
package com.alvotra.stockwidgetplus.activities;

import android.provider.Settings;
import android.util.Log;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.Purchase;
import com.alvotra.stockwidgetplus.iab.PurchaseFinishedListener;
import com.toast.styled.StyledToast;

class PremiumPurchaseListener implements PurchaseFinishedListener {
    final StockBackupActivity backupActivity;

    PremiumPurchaseListener(StockBackupActivity activity){
        backupActivity = activity;
    }

    @Override
    public void onPurchaseFinished(IabResult result, Purchase purchase) {
        if (StockBackupActivity.DEBUG) Log.d("Robin", "Purchase finished: " + result + ", purchase: " + purchase);

        if (backupActivity.iabHelper == null) return;

        if(result.isFailure()) {
            StyledToast.makeText(backupActivity.getApplicationContext(), "購買失敗 : " + result, R.style.MyNormalToast).show();
            return;
        }

        // Validation comes before the SKU check, so no purchase is provisioned unless it passes
        // isPurchaseValid.
        if (!backupActivity.isPurchaseValid(purchase)) {
            if (StockBackupActivity.DEBUG) StyledToast.makeText(backupActivity.getApplicationContext(), "購買認證時沒有payload", R.style.MyNormalToast).show();
            return;
        }

        if (StockBackupActivity.DEBUG) Log.d("Robin", "Purchase successful.");

        // A purchase with any other SKU passes the checks above but changes nothing.
        if (purchase.getSku().equals("premium")) {
            if (StockBackupActivity.DEBUG) Log.d("Robin", "Purchase is premium upgrade. Congratulating user.");
            StyledToast.makeText(backupActivity.getApplicationContext(), "感謝您升級成專業版本，解鎖全部功能\n享受無廣告的體驗吧", R.style.MyNormalToast).show();
            backupActivity.isProUser = true;
            backupActivity.preferences.setModifyTime(6, Settings.Secure.getString(backupActivity.getContentResolver(), "android_id"));

            // Covers lists 1 through 5, five calls in all, each set to 30.
            for (Integer i = 1; i < 6; i++) {
                backupActivity.preferences.setStockListNumber(i.intValue(), 30);
            }
            // isProUser was just set to true, so enableProUi runs.
            if (backupActivity.isProUser) {
                backupActivity.enableProUi();
            } else {
                backupActivity.disableProUi();
            }
        }
    }
}
