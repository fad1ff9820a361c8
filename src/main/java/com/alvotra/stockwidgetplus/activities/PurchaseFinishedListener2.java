/*
 * Handles the result of a purchase flow started from the main screen, and does nothing without a
 * live billing helper. A failure shows a toast unless the response code is -1005. A success that
 * passes isPurchaseValid with SKU "premium" applies the pro upgrade: stockLimit 30, a toast,
 * isProUser, the device ANDROID_ID in modify-time slot 6, a list size of 30 for groups 1 to 5, and
 * a menu rebuild. A success that fails isPurchaseValid shows a toast only in debug builds.
 */
package com.alvotra.stockwidgetplus.activities;

import android.provider.Settings;
import android.util.Log;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.Purchase;
import com.alvotra.stockwidgetplus.iab.PurchaseFinishedListener;

class PurchaseFinishedListener2 implements PurchaseFinishedListener {
    final SwipeListViewExampleActivity activity;

    PurchaseFinishedListener2(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(IabResult result, Purchase purchase) {
        if (SwipeListViewExampleActivity.DEBUG) {
            Log.d("StockWidget", "Purchase finished: " + result + ", purchase: " + purchase);
        }
        if (activity.iabHelper != null) {
            if (result.isFailure()) {
                // Only response -1005 is silent; every other failure code is shown with its full
                // result text.
                if (result.getResponse() != -1005) {
                    com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "購買失敗 : " + result, R.style.MyNormalToast).show();
                }
            } else if (activity.isPurchaseValid(purchase)) {
                if (SwipeListViewExampleActivity.DEBUG) {
                    Log.d("StockWidget", "Purchase successful.");
                }
                // Valid purchases of any other SKU are accepted but change nothing here.
                if (purchase.getSku().equals("premium")) {
                    if (SwipeListViewExampleActivity.DEBUG) {
                        Log.d("StockWidget", "Purchase is premium upgrade. Congratulating user.");
                    }
                    // The in-memory limit covers the current screen. setStockListNumber below stores 30 for
                    // groups 1 to 5, and slot 6 gets the ANDROID_ID.
                    activity.stockLimit = 30;
                    com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "感謝您升級成專業版本，解鎖所有功能，享受無廣告的體驗吧", R.style.MyNormalToast).show();
                    activity.isProUser = true;
                    activity.stockRepository.setModifyTime(6, Settings.Secure.getString(activity.getContentResolver(), "android_id"));
                    for (int i = 1; i < 6; i++) {
                        activity.stockRepository.setStockListNumber(i, 30);
                    }
                    // Rebuilding the options menu lets items that depend on isProUser update.
                    activity.invalidateOptionsMenu();
                }
            } else if (SwipeListViewExampleActivity.DEBUG) {
                com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "購買認證時沒有payload", R.style.MyNormalToast).show();
            }
        }
    }
}
