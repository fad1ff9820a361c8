/*
 * Applies menuParams to the apps menu window.
 */
package com.zentania.sdk;

class SearchPanelLayoutRunnable implements Runnable {
   final BubbleSidebarController owner;

   SearchPanelLayoutRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      if(this.owner.windowManager != null) {
         if(this.owner.appsMenu != null) {
            if(this.owner.menuParams != null) {
               // Only an attached menu is updated, since updateViewLayout throws for a view not in
               // the window manager.
               if(this.owner.appsMenu.getParent() != null) {
                  this.owner.windowManager.updateViewLayout(this.owner.appsMenu, this.owner.menuParams);
               }

            }
         }
      }
   }
}
