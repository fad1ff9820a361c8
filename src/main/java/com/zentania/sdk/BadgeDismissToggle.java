/*
 * Deferred step that hides the owner's message layer with INVISIBLE, so it keeps its layout space
 * while not drawn.
 */
package com.zentania.sdk;

import android.view.View;

class BadgeDismissToggle extends DeferredToggle {
   final BubbleSidebarController owner;

   BadgeDismissToggle(BubbleSidebarController owner, TaskScheduler scheduler) {
      super(scheduler);
      this.owner = owner;
   }

   void apply(boolean finished) {
      this.owner.messageLayer.setVisibility(View.INVISIBLE);
   }
}
