/*
 * Splits touches on the panel: a finger down inside the menu area hides it through the bubble
 * callback, and touches elsewhere are passed on to the sidebar.
 */
package com.zentania.sdk;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

class SidebarTouchListener implements View.OnTouchListener {
   final BubbleSidebarController owner;

   SidebarTouchListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public boolean onTouch(View view, MotionEvent event) {
      // The test rectangle is local, from 0,0 to the menuParams width and height; touches inside
      // that are not a down return false.
      if((new RectF(0.0F, 0.0F, (float)this.owner.menuParams.width, (float)this.owner.menuParams.height)).contains(event.getX(), event.getY())) {
         if(event.getAction() == MotionEvent.ACTION_DOWN) {
            this.owner.bubbleCallback.onHide();
            return true;
         }
      } else {
         // Touches outside the panel are translated and forwarded to the sidebar view
         event.setLocation(event.getX() + (float)(this.owner.menuParams.x - this.owner.sidebarParams.x), event.getY() + (float)(this.owner.menuParams.y - this.owner.sidebarParams.y));
         // The event is changed in place before dispatch; e.g. with menu x 200, sidebar x 0 and
         // touch x 50, the sidebar gets x 250.
         this.owner.sidebar.dispatchTouchEvent(event);
      }

      return false;
   }
}
