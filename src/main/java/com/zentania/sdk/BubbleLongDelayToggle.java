/*
 * Like BubbleImmediateToggle but passes 5000 to scheduleDock; a pressed bubble is left alone, so
 * it isn't docked from here while held.
 */
package com.zentania.sdk;

class BubbleLongDelayToggle extends DeferredToggle {
   final BubbleSidebarController owner;

   BubbleLongDelayToggle(BubbleSidebarController owner, TaskScheduler scheduler) {
      super(scheduler);
      this.owner = owner;
   }

   public void apply(boolean finished) {
      if(!this.owner.bubbleView.isPressed()) {
         this.owner.bubbleLayer.scheduleDock(5000, (Runnable)null);
      }

   }
}
