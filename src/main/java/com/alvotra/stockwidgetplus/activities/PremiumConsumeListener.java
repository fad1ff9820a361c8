/*
 * Finishes consuming a premium purchase and always clears isConsuming first. If billing is still
 * set up and consumption succeeded, it shows a thank-you toast, grants pro status and switches the
 * UI to its pro state. It also records the device's ANDROID_ID through setModifyTime and sets
 * stock list numbers 1 to 5 to 30. A failed consumption only shows a toast that includes the
 * result.
 */
package com.alvotra.stockwidgetplus.activities;

import android.provider.Settings;
import android.util.Log;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.iab.ConsumeFinishedListener;
import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.Purchase;
import com.toast.styled.StyledToast;

class PremiumConsumeListener implements ConsumeFinishedListener {
    final StockBackupActivity backupActivity;

    PremiumConsumeListener(StockBackupActivity activity){
        backupActivity = activity;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        if (StockBackupActivity.DEBUG) Log.d("Robin", "Consumption finished. Purchase: " + purchase + ", result: " + result);
        // Cleared before the helper check, so the flag does not stay set once the helper is gone.
        backupActivity.isConsuming = false;

        // if we were disposed of in the meantime, quit.
        if (backupActivity.iabHelper == null) return;

        if (result.isSuccess()) {
            if (StockBackupActivity.DEBUG) Log.d("Robin", "Consumption successful. Provisioning.");
            StyledToast.makeText(backupActivity.getApplicationContext(), "感謝您透過序號升級成專業版本，享受它吧!", R.style.MyNormalToast).show();
            backupActivity.isProUser = true;
            // isProUser was set to true just above, so enableProUi is the branch that runs.
            if (backupActivity.isProUser) {
                backupActivity.enableProUi();
            } else {
                backupActivity.disableProUi();
            }
            backupActivity.preferences.setModifyTime(6, Settings.Secure.getString(backupActivity.getContentResolver(), "android_id"));

            // i runs from 1 to 5, giving five lists the value 30.
            for (Integer i = 1; i < 6; i++) {
                backupActivity.preferences.setStockListNumber(i.intValue(), 30);
            }
        } else {
            StyledToast.makeText(backupActivity.getApplicationContext(), "驗證購買時發生錯誤" + result, R.style.MyNormalToast).show();
        }
        if (StockBackupActivity.DEBUG) Log.d("Robin", "End consumption flow.");
    }
}
