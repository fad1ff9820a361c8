/*
 * Header menu button: toggles the apps menu on finger down and tags the analytics event as coming
 * from the header.
 */
package com.zentania.sdk;

import android.view.MotionEvent;
import android.view.View;

class HeaderMenuTouchListener implements View.OnTouchListener {
   final BubbleSidebarController owner;

   HeaderMenuTouchListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public boolean onTouch(View view, MotionEvent event) {
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
         if(this.owner.toggleAppsMenu()) {
            this.owner.analytics.sendEvent("User", "Sidebar Menu Open", "Header Menu");
         } else {
            this.owner.analytics.sendEvent("User", "Sidebar Menu Close", "Header Menu");
         }
      }

      // Unlike the footer listener it returns false even for the down, so the view's own touch
      // handling still runs.
      return false;
   }
}
