/*
 * Handles a long press on a group title by opening ChangeGroupNameDialog for the pressed position.
 * The dialog is shown through the activity's support fragment manager under the tag "dialog".
 */
package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.c.OnTitleLongClickListener;
import com.alvotra.stockwidgetplus.dialogs.ChangeGroupNameDialog;

class DialogShowCallback implements OnTitleLongClickListener {

    final SwipeListViewExampleActivity activity;

    DialogShowCallback(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTitleLongClick(int pos) {
        ChangeGroupNameDialog.newInstance(pos).show(activity.getSupportFragmentManager(), "dialog");
    }
}
