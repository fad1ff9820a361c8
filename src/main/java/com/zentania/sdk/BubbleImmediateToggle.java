/*
 * Docks the bubble with the value 0 unless the user is pressing it; the 1000 and 5000 variants
 * differ only in that value.
 */
package com.zentania.sdk;

class BubbleImmediateToggle extends DeferredToggle {
   final BubbleSidebarController owner;

   BubbleImmediateToggle(BubbleSidebarController owner, TaskScheduler scheduler) {
      super(scheduler);
      this.owner = owner;
   }

   public void apply(boolean finished) {
      if(!this.owner.bubbleView.isPressed()) {
         this.owner.bubbleLayer.scheduleDock(0, (Runnable)null);
      }

   }
}
