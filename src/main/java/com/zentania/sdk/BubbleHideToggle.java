/*
 * Hides the close target layer with INVISIBLE, reaching the sidebar controller through the bubble
 * view's owner.
 */
package com.zentania.sdk;

import android.view.View;

class BubbleHideToggle extends DeferredToggle {
   final BubbleView bubble;

   BubbleHideToggle(BubbleView bubble, TaskScheduler scheduler) {
      super(scheduler);
      this.bubble = bubble;
   }

   void apply(boolean finished) {
      this.bubble.owner.closeTargetLayer.setVisibility(View.INVISIBLE);
   }
}
