/*
 * Maps the switch state onto the activity's themeStatus field, 1 when checked and 0 when
 * unchecked. Nothing else is changed and no view is touched here.
 */
package com.alvotra.stockwidgetplus.floating;

import android.widget.CompoundButton;

class AutoRefreshToggleListener implements CompoundButton.OnCheckedChangeListener {
    final FloatingStockActivity activity;

    AutoRefreshToggleListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.themeStatus = 1;
        } else {
            activity.themeStatus = 0;
        }
    }
}
