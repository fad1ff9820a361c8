/*
 * Completes consumption of a purchase on the main screen. It first clears the static
 * consumePurchases flag. Then, if the billing helper is live, a success upgrades the user to pro:
 * a toast, isProUser, the ANDROID_ID in modify-time slot 6, a list size of 30 for groups 1 to 5
 * and for the in-memory stockLimit, and a menu rebuild. A failure only shows a toast with the
 * result.
 */
package com.alvotra.stockwidgetplus.activities;

import android.provider.Settings;
import android.util.Log;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.iab.ConsumeFinishedListener;
import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.Purchase;

class PurchaseConsumeListener implements ConsumeFinishedListener {
    final SwipeListViewExampleActivity activity;

    PurchaseConsumeListener(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        if (SwipeListViewExampleActivity.DEBUG) {
            Log.d("StockWidget", "Consumption finished. Purchase: " + purchase + ", result: " + result);
        }
        // The flag is cleared before the helper check, so even an ignored result ends the consume
        // request.
        SwipeListViewExampleActivity.consumePurchases = false;
        if (activity.iabHelper != null) {
            if (result.isSuccess()) {
                if (SwipeListViewExampleActivity.DEBUG) {
                    Log.d("StockWidget", "Consumption successful. Provisioning.");
                }
                com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "感謝您透過序號升級成專業版本，享受它吧!", R.style.MyNormalToast).show();
                activity.isProUser = true;
                activity.stockRepository.setModifyTime(6, Settings.Secure.getString(activity.getContentResolver(), "android_id"));
                for (int i = 1; i < 6; i++) {
                    activity.stockRepository.setStockListNumber(i, 30);
                }
                activity.stockLimit = 30;
                // Rebuilding the options menu lets it reflect the new isProUser value.
                activity.invalidateOptionsMenu();
            } else {
                com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "驗證購買時發生錯誤" + result, R.style.MyNormalToast).show();
            }
            if (SwipeListViewExampleActivity.DEBUG) {
                Log.d("StockWidget", "End consumption flow.");
            }
        }
    }
}
