/*
 * Handles a configuration change and then rebuilds the windows, in that order; it is skipped when
 * the owner has no scheduler.
 */
package com.zentania.sdk;

class ConfigurationRunnable implements Runnable {
   final BubbleSidebarController owner;

   ConfigurationRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      if(this.owner.scheduler != null) {
         this.owner.onConfigurationChanged();
         this.owner.createWindows();
      }

   }
}
