/*
 * Logs and re-applies sidebarParams to the sidebar window, but only when the window manager, the
 * sidebar and the params all exist.
 */
package com.zentania.sdk;

class SidebarLayoutRunnable implements Runnable {
   final BubbleSidebarController owner;

   SidebarLayoutRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      if(this.owner.windowManager != null) {
         if(this.owner.sidebar != null) {
            if(this.owner.sidebarParams != null) {
               this.owner.log("<249>");
               this.owner.windowManager.updateViewLayout(this.owner.sidebar, this.owner.sidebarParams);
            }

         }
      }
   }
}
