/*
 * Runnable wrapper that calls the owner's hideLoading when run.
 */
package com.zentania.sdk;

class HideLoadingRunnable implements Runnable {
   final BubbleSidebarController owner;

   HideLoadingRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.hideLoading();
   }
}
