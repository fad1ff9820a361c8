/*
 * Timer task that finishes the ChooseIntervalDialog_T held by its
 * TransparentIntervalClickListener; it runs on the Timer's thread, 400 ms after an interval is
 * chosen.
 */
package com.alvotra.stockwidgetplus.dialogs;

import java.util.TimerTask;

class FinishTransparentTimerTask extends TimerTask {

     final TransparentIntervalClickListener owner;

     FinishTransparentTimerTask(TransparentIntervalClickListener owner) {
          this.owner = owner;
     }

     @Override
     public void run() {

          owner.dialog.finish();
     }
}
