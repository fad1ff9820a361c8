package com.alvotra.stockwidgetplus.floating;

import android.widget.CompoundButton;

/**
 * Checking appends the symbol, gives it rank itemIndex and advances itemIndex. Unchecking removes
 * it and steps itemIndex back. Rank 0 means not picked.
 */
class NasdaqCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FloatingStockActivity activity;

    NasdaqCheckListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.marketSymbols.add("NQ=F");
            activity.nasdaqRank = activity.itemIndex;
            activity.nasdaqText.setText(String.valueOf(activity.nasdaqRank));
            activity.showTextCircle(activity.nasdaqText);
            activity.itemIndex++;
        } else {
            activity.marketSymbols.remove("NQ=F");
            activity.cleanTextCircle(activity.nasdaqText);
            // modifyBelowRank must get the old rank, so it runs before nasdaqRank is reset to 0.
            activity.modifyBelowRank(activity.nasdaqRank);
            activity.nasdaqRank = 0;
            activity.itemIndex--;
        }
    }
}
