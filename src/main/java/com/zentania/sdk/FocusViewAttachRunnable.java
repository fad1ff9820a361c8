/*
 * Adds the owner's focus view to the window manager or removes it, according to the visible flag.
 */
package com.zentania.sdk;

class FocusViewAttachRunnable implements Runnable {
   final BubbleSidebarController owner;
   final boolean visible;

   FocusViewAttachRunnable(BubbleSidebarController owner, boolean visible) {
      this.owner = owner;
      this.visible = visible;
   }

   public void run() {
      if(this.visible) {
         // The parent checks make repeat runs do nothing, since adding a view twice or removing
         // one that was never added would throw.
         if(this.owner.focusView.getParent() == null) {
            this.owner.windowManager.addView(this.owner.focusView, this.owner.focusView.getLayoutParams());
            this.owner.log("<235>");
         }
      } else if(this.owner.focusView.getParent() != null) {
         this.owner.windowManager.removeViewImmediate(this.owner.focusView);
         this.owner.log("<236>");
      }

   }
}
