/*
 * Makes the bubble visible only if the owner still has bubbleVisible set when the runnable
 * actually runs.
 */
package com.zentania.sdk;

import android.view.View;

class BubbleShowRunnable implements Runnable {
   final BubbleView bubble;

   BubbleShowRunnable(BubbleView bubble) {
      this.bubble = bubble;
   }

   public void run() {
      if(this.bubble.owner.bubbleVisible) {
         this.bubble.setVisibility(View.VISIBLE);
      }

   }
}
