/*
 * Switch listener for the CL=F entry. Checking it adds the symbol, shows the current itemIndex as
 * its rank and advances itemIndex; unchecking reverses each of these steps.
 */
package com.alvotra.stockwidgetplus.floating;

import android.widget.CompoundButton;

class CrudeOilToggleListener implements CompoundButton.OnCheckedChangeListener {
    final FloatingStockActivity activity;

    CrudeOilToggleListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.marketSymbols.add("CL=F");
            activity.oilRank = activity.itemIndex;
            activity.oilText.setText(String.valueOf(activity.oilRank));
            activity.showTextCircle(activity.oilText);
            activity.itemIndex++;
        } else {
            activity.marketSymbols.remove("CL=F");
            activity.cleanTextCircle(activity.oilText);
            // modifyBelowRank must get the old rank before oilRank is reset, because once it is
            // set to 0 the value is lost.
            activity.modifyBelowRank(activity.oilRank);
            activity.oilRank = 0;
            activity.itemIndex--;
        }
    }
}
