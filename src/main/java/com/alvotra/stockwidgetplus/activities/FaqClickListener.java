/*
 * Click handler that hands every tap on the FAQ screen to the activity's launchPurchase.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class FaqClickListener implements View.OnClickListener {
    final StockFaqActivity activity;

    FaqClickListener(StockFaqActivity stockFaqActivity) {
        this.activity = stockFaqActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.launchPurchase();
    }
}
