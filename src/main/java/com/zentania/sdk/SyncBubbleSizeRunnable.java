/*
 * Updates the bubble window size from the owner without changing the bubble size.
 */
package com.zentania.sdk;

class SyncBubbleSizeRunnable implements Runnable {
   final BubbleSidebarController owner;

   SyncBubbleSizeRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.updateBubbleWindowSize();
   }
}
