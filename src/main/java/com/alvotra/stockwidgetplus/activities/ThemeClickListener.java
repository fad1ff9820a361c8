/*
 * Single-choice handler for ChooseTransThemeDialog: the tapped item index is saved through
 * saveTheme under widgetKey followed by "_theme".
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class ThemeClickListener implements DialogInterface.OnClickListener {
    final ChooseTransThemeDialog dialog;

    ThemeClickListener(ChooseTransThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.dialog is needed because the parameter named dialog shadows the field.
        this.dialog.saveTheme(this.dialog.widgetKey + "_theme", which);
    }
}
