/*
 * Wraps the owner's performDeferredUpdate as a Runnable, with no checks of its own.
 */
package com.zentania.sdk;

class DeferredUpdateRunnable implements Runnable {
   final BubbleSidebarController owner;

   DeferredUpdateRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.performDeferredUpdate();
   }
}
