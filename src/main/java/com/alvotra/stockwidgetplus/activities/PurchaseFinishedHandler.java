/*
 * Handles the result of a purchase flow. It stops when the billing helper is gone, shows a toast
 * on failure, and otherwise checks the purchase with verifyPurchase. A verified purchase whose SKU
 * is premium marks the user logged in, writes the upgrade settings and applies the signed-in
 * style. Other SKUs get nothing beyond the debug log.
 */
package com.alvotra.stockwidgetplus.activities;

import android.provider.Settings;
import android.util.Log;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.Purchase;
import com.alvotra.stockwidgetplus.iab.PurchaseFinishedListener;
import com.toast.styled.StyledToast;

class PurchaseFinishedHandler implements PurchaseFinishedListener {
    final NewStockBackupActivity activity;


    PurchaseFinishedHandler(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }


    @Override
    public void onPurchaseFinished(IabResult iabResult, Purchase purchase) {
        if (NewStockBackupActivity.isDebug) {
            Log.d("StockBackupActivity", "Purchase finished: " + iabResult + ", purchase: " + purchase);
        }
        if (activity.iabHelper == null) {
            return;
        }
        if (iabResult.isFailure()) {
            StyledToast.makeText(activity.getApplicationContext(), "購買失敗 : " + iabResult, R.style.MyNormalToast).show();
        } else if (!activity.verifyPurchase(purchase)) {
            if (NewStockBackupActivity.isDebug) {
                StyledToast.makeText(activity.getApplicationContext(), "購買認證時沒有payload", R.style.MyNormalToast).show();
            }
        } else {
            if (NewStockBackupActivity.isDebug) {
                Log.d("StockBackupActivity", "Purchase successful.");
            }
            if (purchase.getSku().equals("premium")) {
                if (NewStockBackupActivity.isDebug) {
                    Log.d("StockBackupActivity", "Purchase is premium upgrade. Congratulating user.");
                }
                StyledToast.makeText(activity.getApplicationContext(), "感謝您升級成專業版本，解鎖全部功能\n享受無廣告的體驗吧", R.style.MyNormalToast).show();
                activity.isLoggedIn = true;
                // These are the same upgrade settings as after a consumed purchase: android_id is
                // stored via setModifyTime with index 6, and stock list numbers 1 through 5 are
                // set to 30.
                activity.settings.setModifyTime(6, Settings.Secure.getString(activity.getContentResolver(), "android_id"));
                for (int i = 1; i < 6; i++) {
                    activity.settings.setStockListNumber(i, 30);
                }
                if (activity.isLoggedIn) {
                    activity.applySignedInStyle();
                } else {
                    activity.applySignedOutStyle();
                }
            }
        }
    }
}
