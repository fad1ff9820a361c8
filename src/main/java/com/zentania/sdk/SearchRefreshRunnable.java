package com.zentania.sdk;

import java.util.ArrayList;

class SearchRefreshRunnable implements Runnable {
   final BubbleSidebarController owner;

   SearchRefreshRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      // Refreshes only when the panel exists and the sidebar is shown.
      if(this.owner.searchPanel != null) {
         if(this.owner.sidebarShown) {
            ArrayList<MiniAppHolder> bubbles = this.owner.getNotificationBubbles();
            this.owner.searchPanel.setItems(bubbles);
            // Selection is skipped only in landscape with the sidebar open.
            if(!this.owner.landscape || !this.owner.sidebarOpen) {
               this.owner.searchPanel.selectItem(this.owner.selectedBubble);
            }

         }
      }
   }
}
