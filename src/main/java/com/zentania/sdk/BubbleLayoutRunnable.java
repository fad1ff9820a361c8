/*
 * Pushes the bubble view's current layout params back to the window manager and logs the position;
 * does nothing while the manager, view or params are missing.
 */
package com.zentania.sdk;

import android.view.WindowManager;

class BubbleLayoutRunnable implements Runnable {
   final BubbleSidebarController owner;

   BubbleLayoutRunnable(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void run() {
      if(this.owner.windowManager != null) {
         if(this.owner.bubbleView != null) {
            if(this.owner.bubbleView.getLayoutParams() != null) {
               // The cast needs WindowManager.LayoutParams; any other params type throws
               // ClassCastException.
               WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)this.owner.bubbleView.getLayoutParams();
               this.owner.windowManager.updateViewLayout(this.owner.bubbleView, layoutParams);
               this.owner.log("<250>" + layoutParams.x + "<38>" + layoutParams.y + "<2>");
            }

         }
      }
   }
}
