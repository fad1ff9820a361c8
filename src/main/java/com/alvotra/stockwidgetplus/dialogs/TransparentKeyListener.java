/*
 * Lets the Back key close the ChooseIntervalDialog_T activity rather than only its dialog;
 * returning true for Back keeps the dialog's default Back handling from also acting.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TransparentKeyListener implements DialogInterface.OnKeyListener {

     final ChooseIntervalDialog_T dialog;

     TransparentKeyListener(ChooseIntervalDialog_T dialog) {
          this.dialog = dialog;
     }

     @Override
     public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

          // Back key-down and repeat events are consumed without any effect.
          if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
               dialog.setResult(0);
               dialog.finish();
          }

          // Consumes Back only. Only the Back release finishes the activity, with result 0.
          return keyCode == KeyEvent.KEYCODE_BACK;
     }
}
