/*
 * Switch listener for the %5EVIX entry. It keeps marketSymbols, vixRank, its badge and itemIndex
 * in line with the switch.
 */
package com.alvotra.stockwidgetplus.floating;

import android.widget.CompoundButton;

class VixToggleListener implements CompoundButton.OnCheckedChangeListener {
    final FloatingStockActivity activity;

    VixToggleListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.marketSymbols.add("%5EVIX");
            activity.vixRank = activity.itemIndex;
            activity.vixText.setText(String.valueOf(activity.vixRank));
            activity.showTextCircle(activity.vixText);
            activity.itemIndex++;
        } else {
            activity.marketSymbols.remove("%5EVIX");
            activity.cleanTextCircle(activity.vixText);
            activity.modifyBelowRank(activity.vixRank);
            activity.vixRank = 0;
            // The single decrement matches the single increment made when the switch was checked,
            // so a check followed by an uncheck returns itemIndex to its earlier value.
            activity.itemIndex--;
        }
    }
}
