/*
 * Hide button: on finger down it plays a click sound, gives haptic feedback and reports a
 * hide-button click; every event is consumed by returning true.
 */
package com.zentania.sdk;

import android.view.MotionEvent;
import android.view.View;

class HideButtonTouchListener implements View.OnTouchListener {
   final BubbleSidebarController owner;

   HideButtonTouchListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public boolean onTouch(View view, MotionEvent event) {
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
         view.playSoundEffect(0);
         view.performHapticFeedback(3);
         this.owner.bubbleCallback.onClick(ClickSource.CLICK_HIDE_BUTTON);
      }

      return true;
   }
}
