/*
 * Dialog button handler that closes the list-management activity by calling finish. It writes none
 * of the edited group orders before closing.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class FinishClickListener2 implements android.content.DialogInterface.OnClickListener {
    final StockListManageActivity activity;

    FinishClickListener2(StockListManageActivity stockListManageActivity) {
        this.activity = stockListManageActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
