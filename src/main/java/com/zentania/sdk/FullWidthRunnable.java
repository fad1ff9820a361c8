/*
 * Passes the owner's fullScreen flag to the listener, read when the runnable runs, not when it is
 * created.
 */
package com.zentania.sdk;

class FullWidthRunnable implements Runnable {
   final BubbleSidebarController owner;

   FullWidthRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.listener.onFullScreenChanged(this.owner.fullScreen);
   }
}
