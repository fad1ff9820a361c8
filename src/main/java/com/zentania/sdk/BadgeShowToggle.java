/*
 * Starts fading the owner's message layer from its current alpha to 0, and hands the animation a
 * BadgeHideToggle that hides the layer.
 */
package com.zentania.sdk;

class BadgeShowToggle extends DeferredToggle {
   final BubbleSidebarController owner;

   BadgeShowToggle(BubbleSidebarController owner, TaskScheduler scheduler) {
      super(scheduler);
      this.owner = owner;
   }

   void apply(boolean finished) {
      this.owner.messageLayer.animateAlpha(this.owner.messageLayer.getCurrentAlpha(), 0, 800, 5000, new BadgeHideToggle(this, this.owner.scheduler));
   }
}
