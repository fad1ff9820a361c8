/*
 * Reloads the open apps menu with the owner's current list of mini apps.
 */
package com.zentania.sdk;

import java.util.ArrayList;

class SearchRefreshRunnable implements Runnable {
   final BubbleSidebarController owner;

   SearchRefreshRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      if(this.owner.appsMenu != null) {
         if(this.owner.appsMenuOpen) {
            ArrayList<MiniAppHolder> bubbles = this.owner.getMiniApps();
            this.owner.appsMenu.setItems(bubbles);
            // The current app is selected only in portrait or with the sidebar closed; in
            // landscape with the sidebar open, selection is skipped.
            if(this.owner.portrait || !this.owner.sidebarOpen) {
               this.owner.appsMenu.selectItem(this.owner.currentApp);
            }

         }
      }
   }
}
