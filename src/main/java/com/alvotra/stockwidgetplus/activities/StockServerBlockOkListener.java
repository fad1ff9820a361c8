/*
 * Positive-button handler for the quote maintenance notice. Its onClick is empty, so pressing it
 * only closes the dialog.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class StockServerBlockOkListener implements DialogInterface.OnClickListener {

    final StockServerBlockListener parent;

    StockServerBlockOkListener(StockServerBlockListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
