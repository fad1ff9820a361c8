/*
 * Negative-button handler for the version-update dialog. Its onClick body is empty, so pressing
 * the button only closes the dialog.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class AppVersionCancelListener implements DialogInterface.OnClickListener {

    final AppVersionCheckListener parent;

    AppVersionCancelListener(AppVersionCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
