/*
 * Overlay touch handler that treats a finger down beside an open sidebar as an outside click,
 * logging it first.
 */
package com.zentania.sdk;

import android.view.MotionEvent;
import android.view.View;

class LoggedOverlayTouchListener implements View.OnTouchListener {
   final BubbleSidebarController owner;

   LoggedOverlayTouchListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public boolean onTouch(View view, MotionEvent event) {
      // Outside means right of the content width, e.g. width 600 and x 700, or a touch reported
      // where x + y is 0; anything else is left unhandled.
      if(event.getAction() == MotionEvent.ACTION_DOWN && this.owner.sidebarOpen && (event.getX() > this.owner.contentLayout.getWidth() || event.getX() + event.getY() == 0.0F)) {
         this.owner.log("<229>");
         this.owner.bubbleCallback.onClick(ClickSource.CLICK_OUTSIDE);
         return true;
      } else {
         return false;
      }
   }
}
