/*
 * Handles the end of an in-app billing consume call on the FAQ activity. It first clears the
 * static purchase-running flag. Then, if the billing helper still exists and the result succeeded,
 * it marks the user as pro, shows the pro badge in place of the upgrade button and writes
 * pro-level preference values. If the result failed, it shows a toast containing the result.
 */
package com.alvotra.stockwidgetplus.activities;

import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.iab.ConsumeFinishedListener;
import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.Purchase;

class ConsumeResultListener implements ConsumeFinishedListener {
    final StockFaqActivity activity;

    ConsumeResultListener(StockFaqActivity stockFaqActivity) {
        this.activity = stockFaqActivity;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult iabResult) {
        if (StockFaqActivity.DEBUG) {
            Log.d("StockFaqActivity", "Consumption finished. Purchase: " + purchase + ", result: " + iabResult);
        }
        // The flag is cleared before the helper check, so it resets even when the helper is null
        // and nothing else runs.
        StockFaqActivity.isPurchaseRunning = false;
        // A null helper skips all further handling, including both the success toast and the error
        // toast.
        if (this.activity.iabHelper != null) {
            if (iabResult.isSuccess()) {
                if (StockFaqActivity.DEBUG) {
                    Log.d("StockFaqActivity", "Consumption successful. Provisioning.");
                }
                com.toast.styled.StyledToast.makeText(this.activity.getApplicationContext(), "感謝您透過序號升級成專業版本，享受它吧!", R.style.MyNormalToast).show();
                this.activity.isProUser = true;
                if (this.activity.isProUser) {
                    this.activity.proBadge.setVisibility(View.VISIBLE);
                    this.activity.upgradeButton.setVisibility(View.GONE);
                } else {
                    this.activity.proBadge.setVisibility(View.GONE);
                    this.activity.upgradeButton.setVisibility(View.VISIBLE);
                }
                // Stores the device's Settings.Secure android_id through setModifyTime under key
                // 6, the same write that a valid premium purchase performs.
                this.activity.preferences.setModifyTime(6, Settings.Secure.getString(this.activity.getContentResolver(), "android_id"));
                // Sets lists 1 through 5 to 30 each; the bound 6 is exclusive.
                for (int i = 1; i < 6; i++) {
                    this.activity.preferences.setStockListNumber(i, 30);
                }
            } else {
                com.toast.styled.StyledToast.makeText(this.activity.getApplicationContext(), "驗證購買時發生錯誤" + iabResult, R.style.MyNormalToast).show();
            }
            if (StockFaqActivity.DEBUG) {
                Log.d("StockFaqActivity", "End consumption flow.");
            }
        }
    }
}
