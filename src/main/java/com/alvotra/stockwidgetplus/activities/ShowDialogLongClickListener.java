/*
 * Long-click handler that opens ChangeGroupNameDialog for activity.currentGroup through the
 * support fragment manager, with the tag "dialog".
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

import com.alvotra.stockwidgetplus.dialogs.ChangeGroupNameDialog;

class ShowDialogLongClickListener implements View.OnLongClickListener {

    final SwipeListViewExampleActivity activity;

    ShowDialogLongClickListener(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Any exception from creating or showing the dialog is only printed, so a long press never
        // crashes the activity.
        try {
            ChangeGroupNameDialog.newInstance(activity.currentGroup).show(activity.getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false reports the long click as unhandled, so the view may still run its
        // default long-press behaviour.
        return false;
    }

}
