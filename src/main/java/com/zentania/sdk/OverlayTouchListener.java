/*
 * Uses the same outside-click rule as the logged overlay listener, without logging: a down beside
 * the open sidebar is consumed as CLICK_OUTSIDE.
 */
package com.zentania.sdk;

import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener {
   final BubbleSidebarController owner;

   OverlayTouchListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public boolean onTouch(View view, MotionEvent event) {
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
         // With the sidebar closed the down returns false, so normal touch handling continues.
         if(!this.owner.sidebarOpen) {
            return false;
         }

         if(event.getX() > (float)this.owner.contentLayout.getWidth() || event.getX() + event.getY() == 0.0F) {
            this.owner.bubbleCallback.onClick(ClickSource.CLICK_OUTSIDE);
            return true;
         }
      }

      return false;
   }
}
