/*
 * Swallows long presses on list items. Returning true marks the event as consumed, so the list
 * runs no further long-press handling such as a context menu.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;
import android.widget.AdapterView;

class NoOpItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final SwipeListViewExampleActivity activity;

    NoOpItemLongClickListener(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // NOP
        return true;
    }

}
