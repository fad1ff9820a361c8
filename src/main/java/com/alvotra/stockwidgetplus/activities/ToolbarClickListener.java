/*
 * Toolbar click handler that shows the activity's sortMenu popup anchored at the clicked view.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {

    final SwipeListViewExampleActivity activity;

    ToolbarClickListener(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sortMenu.showAtPosition(v, 7);
    }
}
