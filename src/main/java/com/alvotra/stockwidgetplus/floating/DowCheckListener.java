package com.alvotra.stockwidgetplus.floating;

import android.widget.CompoundButton;

/**
 * Checking appends the symbol, gives it rank itemIndex and advances itemIndex. Unchecking removes
 * it and steps itemIndex back. Rank 0 means not picked.
 */
class DowCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FloatingStockActivity activity;

    DowCheckListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.marketSymbols.add("YM=F");
            activity.dowRank = activity.itemIndex;
            activity.dowText.setText(String.valueOf(activity.dowRank));
            activity.showTextCircle(activity.dowText);
            activity.itemIndex++;
        } else {
            activity.marketSymbols.remove("YM=F");
            activity.cleanTextCircle(activity.dowText);
            // modifyBelowRank must get the old rank, so it runs before dowRank is reset to 0.
            activity.modifyBelowRank(activity.dowRank);
            activity.dowRank = 0;
            activity.itemIndex--;
        }
    }
}
