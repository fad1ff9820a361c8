/*
 * Footer menu button: on finger down it toggles the apps menu and records an open or close event,
 * depending on what toggleAppsMenu returns.
 */
package com.zentania.sdk;

import android.view.MotionEvent;
import android.view.View;

class FooterMenuTouchListener implements View.OnTouchListener {
   final BubbleSidebarController owner;

   FooterMenuTouchListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public boolean onTouch(View view, MotionEvent event) {
      boolean handled;
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
         if(this.owner.toggleAppsMenu()) {
            this.owner.analytics.sendEvent("User", "Sidebar Menu Open", "Footer Menu");
         } else {
            this.owner.analytics.sendEvent("User", "Sidebar Menu Close", "Footer Menu");
         }
         // Only the down event is consumed; move and up events return false.
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }
}
