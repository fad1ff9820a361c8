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
      // Consumes only ACTION_DOWN; a true result from toggleSidebar is tracked as open, false as
      // close.
      if(event.getAction() == 0) {
         if(this.owner.toggleSidebar()) {
            this.owner.analytics.trackEvent("User", "Sidebar Menu Open", "Footer Menu");
         } else {
            this.owner.analytics.trackEvent("User", "Sidebar Menu Close", "Footer Menu");
         }
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }
}
