/*
 * Runnable wrapper that calls the owner's redrawBubble when it runs.
 */
package com.zentania.sdk;

class RedrawBubbleRunnable implements Runnable {
   final BubbleSidebarController owner;

   RedrawBubbleRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.redrawBubble();
   }
}
