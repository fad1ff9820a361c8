/*
 * If the bubble is marked not visible by the time this toggle applies, it logs, animates the
 * bubble to the screen edge and then sets the bubble view to GONE.
 */
package com.zentania.sdk;

import android.view.View;

class BubbleEdgeToggle extends DeferredToggle {
   final BubbleSidebarController owner;

   BubbleEdgeToggle(BubbleSidebarController owner, TaskScheduler scheduler) {
      super(scheduler);
      this.owner = owner;
   }

   public void apply(boolean finished) {
      if(!this.owner.bubbleVisible) {
         this.owner.log("<246>");
         this.owner.animateBubbleToEdge();
         this.owner.bubbleView.setVisibility(View.GONE);
      }

   }
}
