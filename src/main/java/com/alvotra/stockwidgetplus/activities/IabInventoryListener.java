/*
 * Takes the result of the in-app billing inventory query and updates the activity's pro state. A
 * failed query shows an error toast and returns early. A successful query sets isProUser only when
 * a "premium" purchase exists and is also reported as owned. Pro users get a limit of 30 for
 * groups 1 to 5 in stockRepository, activity.stockLimit set to 30, and a rebuilt options menu.
 * When the static consumePurchases flag is set, a non-null premium purchase is then consumed
 * through iabHelper, which reports back to the activity's consumeFinishedListener.
 */
package com.alvotra.stockwidgetplus.activities;

import android.provider.Settings;
import android.util.Log;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.iab.Inventory;
import com.alvotra.stockwidgetplus.iab.IabResult;
import com.alvotra.stockwidgetplus.iab.InventoryListener;
import com.alvotra.stockwidgetplus.iab.IabException;
import com.alvotra.stockwidgetplus.iab.Purchase;

class IabInventoryListener implements InventoryListener {

    final SwipeListViewExampleActivity activity;

    IabInventoryListener(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (SwipeListViewExampleActivity.DEBUG) {
            Log.d("StockWidget", "Query inventory finished.");
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.iabHelper == null) return;

        // On failure, the result's string form is appended to the toast text, and nothing about
        // pro state changes.
        if (result.isFailure()) {
            com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "Google IAB 認證錯誤" +
                            result, R.style.MyErrorToast)
                    .show();
            return;
        }

        if (SwipeListViewExampleActivity.DEBUG) {
            Log.d("StockWidget", "Query inventory was successful.");
        }
        if (SwipeListViewExampleActivity.DEBUG) {
            Log.d("StockWidget", "inventory = " + inventory.getPurchase("premium"));
        }
        if (SwipeListViewExampleActivity.DEBUG) {
            Log.d("StockWidget", "hasPurchase = " + inventory.hasPurchase("premium"));
        }

        // Does the user have the premium upgrade?
        Purchase premiumPurchase = inventory.getPurchase("premium");
        // Both checks must pass. A null purchase, or one not reported as owned, sets isProUser
        // back to false even if it was true before.
        activity.isProUser = (premiumPurchase != null && inventory.hasPurchase("premium"));

        if (activity.isProUser) {
            // This toast only appears when DEBUG is set; release users see no pro confirmation
            // here.
            if (SwipeListViewExampleActivity.DEBUG) {
                if (SwipeListViewExampleActivity.DEBUG) {
                    Log.d("StockWidget", "We are premium users.");
                }
                com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "專業版用戶", R.style.MyNormalToast)
                        .show();
            }
            // update UI accordingly
            // Raise the stock limit of groups 1 to 5.
            activity.stockRepository.setModifyTime(6, Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID));

            // The loop bound is exclusive, so only groups 1 to 5 get limit 30. Group 6 instead
            // gets the device's ANDROID_ID as its modify time above.
            for (int i = 1; i < 6; i++) {
                activity.stockRepository.setStockListNumber(i, 30);
            }

            // Keeps the activity's own limit in step with the per-group limits just written to the
            // repository.
            activity.stockLimit = 30;
            // Makes the framework rebuild the options menu, so menu setup runs again with the new
            // isProUser and stockLimit.
            activity.invalidateOptionsMenu();
        }

        // Consumption does not depend on isProUser. Only this static flag and a non-null purchase
        // gate it, even if hasPurchase returned false.
        if (SwipeListViewExampleActivity.consumePurchases) {
            if (premiumPurchase != null) {
                if (SwipeListViewExampleActivity.DEBUG) {
                    Log.d("StockWidget", "We need to Consume it.");
                }

                // Consume purchases.
                try {
                    // The purchase is looked up again from the inventory. The outcome arrives
                    // asynchronously in the activity's consumeFinishedListener.
                    activity.iabHelper.consumeAsync(inventory.getPurchase("premium"), activity.consumeFinishedListener);
                } catch (IabException exception) {
                    // If the consume call fails to start, the error is only logged. The isProUser
                    // value and the limits set above stay in place.
                    if (SwipeListViewExampleActivity.DEBUG) {
                        Log.e("StockWidget", "consumeAsync failed.");
                    }
                    exception.printStackTrace();
                }
            } else {
                if (SwipeListViewExampleActivity.DEBUG) {
                    Log.d("StockWidget", "premiumPurchase is null.");
                }
            }
        }
    }
}
