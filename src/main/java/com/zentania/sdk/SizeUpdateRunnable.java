/*
 * Sets the bubble to the size given at construction, then has the owner update the bubble window
 * size.
 */
package com.zentania.sdk;

class SizeUpdateRunnable implements Runnable {
   final BubbleSidebarController owner;
   final int size;

   SizeUpdateRunnable(BubbleSidebarController owner, int size) {
      this.owner = owner;
      this.size = size;
   }

   public void run() {
      this.owner.setBubbleSize(this.size);
      this.owner.updateBubbleWindowSize();
   }
}
