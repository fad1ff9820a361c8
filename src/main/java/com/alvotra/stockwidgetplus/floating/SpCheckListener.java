package com.alvotra.stockwidgetplus.floating;

import android.widget.CompoundButton;

/**
 * Checking appends the symbol, gives it rank itemIndex and advances itemIndex. Unchecking removes
 * it and steps itemIndex back. Rank 0 means not picked.
 */
class SpCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FloatingStockActivity activity;

    SpCheckListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.marketSymbols.add("ES=F");
            activity.spRank = activity.itemIndex;
            activity.spText.setText(String.valueOf(activity.spRank));
            activity.showTextCircle(activity.spText);
            activity.itemIndex++;
        } else {
            activity.marketSymbols.remove("ES=F");
            activity.cleanTextCircle(activity.spText);
            // modifyBelowRank must get the old rank, so it runs before spRank is reset to 0.
            activity.modifyBelowRank(activity.spRank);
            activity.spRank = 0;
            activity.itemIndex--;
        }
    }
}
