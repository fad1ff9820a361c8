/*
 * Closes the theme dialog on the back key: on key release it sets RESULT_CANCELED and finishes. It
 * returns true for both press and release of back, consuming that key, and false for every other
 * key.
 */
package com.alvotra.stockwidgetplus.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class ThemeDialogKeyListener implements DialogInterface.OnKeyListener {
	final ChooseThemeDialog dialog;

	ThemeDialogKeyListener(ChooseThemeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			this.dialog.setResult(Activity.RESULT_CANCELED);
			this.dialog.finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
