/*
 * Handles the outcome of a launched in-app purchase on the FAQ activity. A failure shows a toast
 * with the result, and a purchase rejected by isPurchaseValid shows a toast only in DEBUG builds.
 * A valid purchase with SKU "premium" marks the user pro, writes pro-level preferences and swaps
 * the upgrade button for the pro badge. When the billing helper is null, nothing happens.
 */
package com.alvotra.stockwidgetplus.activities;

import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.Purchase;
import com.alvotra.stockwidgetplus.iab.PurchaseFinishedListener;

class PurchaseResultListener implements PurchaseFinishedListener {
    final StockFaqActivity activity;

    PurchaseResultListener(StockFaqActivity stockFaqActivity) {
        this.activity = stockFaqActivity;
    }

    @Override
    public void onPurchaseFinished(IabResult iabResult, Purchase purchase) {
        if (StockFaqActivity.DEBUG) {
            Log.d("StockFaqActivity", "Purchase finished: " + iabResult + ", purchase: " + purchase);
        }
        if (this.activity.iabHelper != null) {
            if (iabResult.isFailure()) {
                com.toast.styled.StyledToast.makeText(this.activity.getApplicationContext(), "購買失敗 : "+iabResult, R.style.MyNormalToast).show();
            } else if (!this.activity.isPurchaseValid(purchase)) {
                if (StockFaqActivity.DEBUG) {
                    com.toast.styled.StyledToast.makeText(this.activity.getApplicationContext(), "購買認證時沒有payload", R.style.MyNormalToast).show();
                }
            } else {
                if (StockFaqActivity.DEBUG) {
                    Log.d("StockFaqActivity", "Purchase successful.");
                }
                // A valid purchase of any other SKU passes through with no toast and no state
                // change.
                if (purchase.getSku().equals("premium")) {
                    if (StockFaqActivity.DEBUG) {
                        Log.d("StockFaqActivity", "Purchase is premium upgrade. Congratulating user.");
                    }
                    com.toast.styled.StyledToast.makeText(this.activity.getApplicationContext(), "感謝您升級成專業版本，解鎖全部功能\n享受無廣告的體驗吧", R.style.MyNormalToast).show();
                    this.activity.isProUser = true;
                    // Saves the device's Settings.Secure android_id through setModifyTime under
                    // key 6, then sets lists 1 to 5 to 30 each, because the loop bound 6 is
                    // exclusive.
                    this.activity.preferences.setModifyTime(6, Settings.Secure.getString(this.activity.getContentResolver(), "android_id"));
                    for (int i = 1; i < 6; i++) {
                        this.activity.preferences.setStockListNumber(i, 30);
                    }
                    // isProUser was set to true just above, so the badge is shown and the upgrade
                    // button is removed from the layout with GONE.
                    if (this.activity.isProUser) {
                        this.activity.proBadge.setVisibility(View.VISIBLE);
                        this.activity.upgradeButton.setVisibility(View.GONE);
                    } else {
                        this.activity.proBadge.setVisibility(View.GONE);
                        this.activity.upgradeButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
