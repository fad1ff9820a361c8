/*
 * Dialog button handler that writes each edited group order back to groupStore and then closes the
 * list-management activity.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class SaveGroupsClickListener implements android.content.DialogInterface.OnClickListener {
    final StockListManageActivity activity;

    SaveGroupsClickListener(StockListManageActivity stockListManageActivity) {
        this.activity = stockListManageActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Keys run from 1 to groupOrders.size(), so the map needs contiguous keys 1..n; with five
        // groups, keys 1 through 5 are written.
        for (int i2 = 1; i2 <= this.activity.groupOrders.size(); i2++) {
            this.activity.groupStore.setStockList(i2, this.activity.groupOrders.get(Integer.valueOf(i2)));
        }
        this.activity.finish();
    }
}
