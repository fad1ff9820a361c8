/*
 * Schedules docking of the bubble with the value 1000 unless it is currently pressed; the sibling
 * toggles use 0 and 5000 with the same check.
 */
package com.zentania.sdk;

class BubbleShortDelayToggle extends DeferredToggle {
   final BubbleSidebarController owner;

   BubbleShortDelayToggle(BubbleSidebarController owner, TaskScheduler scheduler) {
      super(scheduler);
      this.owner = owner;
   }

   public void apply(boolean finished) {
      if(!this.owner.bubbleView.isPressed()) {
         this.owner.bubbleLayer.scheduleDock(1000, (Runnable)null);
      }

   }
}
