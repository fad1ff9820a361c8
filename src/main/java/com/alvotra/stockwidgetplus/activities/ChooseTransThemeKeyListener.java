package com.alvotra.stockwidgetplus.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class ChooseTransThemeKeyListener implements DialogInterface.OnKeyListener {

    final ChooseTransThemeDialog dialog;

    ChooseTransThemeKeyListener(ChooseTransThemeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Back on key release cancels and finishes the activity. Back is consumed; other keys go on to
     * the dialog's list.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            this.dialog.setResult(Activity.RESULT_CANCELED);
            this.dialog.finish();
        }

        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
