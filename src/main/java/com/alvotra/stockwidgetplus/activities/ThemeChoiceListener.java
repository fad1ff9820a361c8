/*
 * Dialog item handler that passes the chosen item index i to saveChoice, under a key formed from
 * the dialog's themePrefix followed by "_theme".
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class ThemeChoiceListener implements DialogInterface.OnClickListener {
    final ChooseThemeDialog dialog;

    ThemeChoiceListener(ChooseThemeDialog chooseThemeDialog) {
        this.dialog = chooseThemeDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.saveChoice(this.dialog.themePrefix + "_theme", i);
    }
}
