/*
 * Timer task that finishes the IntervalClickListener's ChooseIntervalDialog; it is scheduled 400
 * ms after an interval is picked.
 */
package com.alvotra.stockwidgetplus.dialogs;

import java.util.TimerTask;

class FinishWidgetTimerTask extends TimerTask {

     final IntervalClickListener owner;

     FinishWidgetTimerTask(IntervalClickListener owner) {
          this.owner = owner;
     }

     @Override
     public void run() {
          owner.dialog.finish();
     }
}
