package com.zentania.sdk;

class SearchPanelRemoveRunnable implements Runnable {
   final BubbleSidebarController owner;

   SearchPanelRemoveRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      if(this.owner.searchPanel != null) {
         // Only an attached panel is removed; removing a detached view would throw.
         if(this.owner.searchPanel.getParent() != null) {
            this.owner.windowManager.removeView(this.owner.searchPanel);
         }

      }
   }
}
