/*
 * Takes the apps menu out of the window manager if it exists and is attached; otherwise it does
 * nothing.
 */
package com.zentania.sdk;

class SearchPanelRemoveRunnable implements Runnable {
   final BubbleSidebarController owner;

   SearchPanelRemoveRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      if(this.owner.appsMenu != null) {
         if(this.owner.appsMenu.getParent() != null) {
            this.owner.windowManager.removeView(this.owner.appsMenu);
         }

      }
   }
}
