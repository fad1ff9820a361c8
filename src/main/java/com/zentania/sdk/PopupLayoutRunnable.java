/*
 * Re-applies the owner's contentParams to the popup controller's view, and skips quietly if the
 * window manager, popup controller or params are missing.
 */
package com.zentania.sdk;

class PopupLayoutRunnable implements Runnable {
   final BubbleSidebarController owner;

   PopupLayoutRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      if(this.owner.windowManager != null) {
         if(this.owner.popupController != null) {
            if(this.owner.contentParams != null) {
               this.owner.windowManager.updateViewLayout(this.owner.popupController.getView(), this.owner.contentParams);
            }

         }
      }
   }
}
