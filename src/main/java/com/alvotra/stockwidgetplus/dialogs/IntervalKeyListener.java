package com.alvotra.stockwidgetplus.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class IntervalKeyListener implements DialogInterface.OnKeyListener {

     final ChooseIntervalDialog dialog;

     IntervalKeyListener(ChooseIntervalDialog dialog) {
          this.dialog = dialog;
     }

     @Override
     public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
          if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
               dialog.setResult(0);
               dialog.finish();
          }

          // Consumes every key, so the dialog reacts to no key itself. Only the Back release
          // finishes the activity, with result 0.
          return true;
     }
}
