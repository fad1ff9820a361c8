/*
 * Switch listener for the BTC-USD entry. Checking it appends the symbol to marketSymbols and gives
 * it the next display rank, and unchecking removes the symbol and gives the rank back.
 */
package com.alvotra.stockwidgetplus.floating;

import android.widget.CompoundButton;

class BitcoinToggleListener implements CompoundButton.OnCheckedChangeListener {
    final FloatingStockActivity activity;

    BitcoinToggleListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.marketSymbols.add("BTC-USD");
            // The rank is read from itemIndex before the increment, so with itemIndex at 3 this
            // entry gets rank 3 and the next entry checked gets 4.
            activity.bitcoinRank = activity.itemIndex;
            activity.bitcoinText.setText(String.valueOf(activity.bitcoinRank));
            activity.showTextCircle(activity.bitcoinText);
            activity.itemIndex++;
        } else {
            activity.marketSymbols.remove("BTC-USD");
            activity.cleanTextCircle(activity.bitcoinText);
            activity.modifyBelowRank(activity.bitcoinRank);
            activity.bitcoinRank = 0;
            activity.itemIndex--;
        }
    }
}
