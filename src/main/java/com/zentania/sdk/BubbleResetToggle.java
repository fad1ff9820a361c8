/*
 * Restores the controller's active flag from the bubble and, unless its motion was interrupted,
 * issues a new moveTo to the controller's current target.
 */
package com.zentania.sdk;

class BubbleResetToggle extends DeferredToggle {
   final BubbleView bubble;

   BubbleResetToggle(BubbleView bubble, TaskScheduler scheduler) {
      super(scheduler);
      this.bubble = bubble;
   }

   void apply(boolean finished) {
      this.bubble.controller.setActive(this.bubble.active);
      if(!this.bubble.controller.isInterrupted()) {
         this.bubble.controller.moveTo(this.bubble.controller.getTargetX(), this.bubble.controller.getTargetY());
      }

   }
}
