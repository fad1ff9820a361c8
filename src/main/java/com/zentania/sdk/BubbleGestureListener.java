/*
 * Turns fling gestures on the bubble into a free fling of its motion controller; long presses are
 * only logged.
 */
package com.zentania.sdk;

import android.view.GestureDetector;
import android.view.MotionEvent;

class BubbleGestureListener extends GestureDetector.SimpleOnGestureListener {
   final BubbleView bubble;
   final BubbleSidebarController sidebar;

   BubbleGestureListener(BubbleView bubble, BubbleSidebarController sidebar) {
      this.bubble = bubble;
      this.sidebar = sidebar;
   }

   public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
      if(downEvent != null) {
         // While wasFullWidth is set, flings are consumed without moving the bubble.
         if(this.bubble.owner.wasFullWidth) {
            return true;
         }

         // Flings whose gesture began at or before the last reset are skipped, so an old gesture
         // can't move the bubble; snapping is turned off before the fling starts.
         if(downEvent.getDownTime() > this.bubble.lastResetTime) {
            this.bubble.controller.setSnapEnabled(false);
            this.bubble.handled = true;
            this.bubble.controller.fling(velocityX, velocityY);
         }
      }

      return true;
   }

   public void onLongPress(MotionEvent event) {
      this.bubble.log("<275>");
   }
}
