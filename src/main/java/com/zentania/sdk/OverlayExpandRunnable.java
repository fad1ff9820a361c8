/*
 * Shrinks the owner's content only while the sidebar is closed; with it open the runnable does
 * nothing.
 */
package com.zentania.sdk;

class OverlayExpandRunnable implements Runnable {
   final BubbleSidebarController owner;

   OverlayExpandRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      if(!this.owner.sidebarOpen) {
         this.owner.shrinkContent();
      }

   }
}
