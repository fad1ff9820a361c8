/*
 * Dialog positive-button listener that hands the click to the activity's confirmDialog, whichever
 * dialog or button fired it.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class DialogOkClickListener implements DialogInterface.OnClickListener {
    final SwipeListViewExampleActivity activity;
    
    DialogOkClickListener(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.confirmDialog();
    }
}
