/*
 * Handles the end of consuming a purchase. It clears the activity's consuming flag and stops if
 * the billing helper is gone. On success it marks the user logged in, applies the signed-in style
 * and writes the upgrade settings. On failure it shows a toast that includes the result.
 */
package com.alvotra.stockwidgetplus.activities;

import android.provider.Settings;
import android.util.Log;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.iab.ConsumeFinishedListener;
import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.Purchase;
import com.toast.styled.StyledToast;

class ConsumeFinishedHandler implements ConsumeFinishedListener {
    final NewStockBackupActivity activity;


    ConsumeFinishedHandler(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }


    @Override
    public void onConsumeFinished(Purchase purchase, IabResult iabResult) {
        if (NewStockBackupActivity.isDebug) {
            Log.d("StockBackupActivity", "Consumption finished. Purchase: " + purchase + ", result: " + iabResult);
        }
        // The flag is cleared before the helper check, so it is reset even when the helper is null
        // and nothing else runs.
        activity.isConsumingPurchase = false;
        if (activity.iabHelper == null) {
            return;
        }
        if (iabResult.isSuccess()) {
            if (NewStockBackupActivity.isDebug) {
                Log.d("StockBackupActivity", "Consumption successful. Provisioning.");
            }
            StyledToast.makeText(activity.getApplicationContext(), "感謝您透過序號升級成專業版本，享受它吧!", R.style.MyNormalToast).show();
            activity.isLoggedIn = true;
            if (activity.isLoggedIn) {
                activity.applySignedInStyle();
            } else {
                activity.applySignedOutStyle();
            }
            // Stores the device's Settings.Secure android_id through setModifyTime with index 6.
            activity.settings.setModifyTime(6, Settings.Secure.getString(activity.getContentResolver(), "android_id"));
            // Indices 1 through 5 each get a stock list number of 30.
            for (int i = 1; i < 6; i++) {
                activity.settings.setStockListNumber(i, 30);
            }
        } else {
            StyledToast.makeText(activity.getApplicationContext(), "驗證購買時發生錯誤" + iabResult, R.style.MyNormalToast).show();
        }
        if (NewStockBackupActivity.isDebug) {
            Log.d("StockBackupActivity", "End consumption flow.");
        }
    }
}
