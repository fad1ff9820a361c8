/*
 * Applies a requested bubble visibility and logs the outcome. With footer support the bubble
 * redraws itself; without it, the controller's visibility is set and the view refreshed.
 */
package com.zentania.sdk;

import android.view.View;

class BubbleVisibilityRunnable implements Runnable {
   final BubbleView bubble;
   final boolean visible;

   BubbleVisibilityRunnable(BubbleView bubble, boolean visible) {
      this.bubble = bubble;
      this.visible = visible;
   }

   public void run() {
      // dismissed equal to visible means the request changes the state, e.g. dismissed true with
      // visible true; otherwise nothing is changed and only the current state is logged.
      if(this.bubble.dismissed == this.visible) {
         BubbleView target = this.bubble;
         boolean footerSupported = this.bubble.owner.footerSupported;
         target.animating = footerSupported;
         this.bubble.dismissed = !this.visible;
         if(this.bubble.owner.footerSupported) {
            this.bubble.invalidate();
         } else {
            // The controller's visibility comes from the newly set dismissed flag, and refreshView
            // then updates the bubble.
            this.bubble.controller.setVisibility(this.bubble.dismissed ? View.VISIBLE : View.INVISIBLE);
            ViewUtils.refreshView(this.bubble);
         }

         BubbleView logTarget = this.bubble;
         StringBuilder message = (new StringBuilder()).append("<287>");
         String state;
         if(this.bubble.dismissed) {
            state = "<288>";
         } else {
            state = "<289>";
         }

         logTarget.log(message.append(state).toString());
      } else {
         BubbleView logTarget = this.bubble;
         StringBuilder message = (new StringBuilder()).append("<290>");
         String state;
         if(this.bubble.dismissed) {
            state = "<291>";
         } else {
            state = "<292>";
         }

         logTarget.log(message.append(state).toString());
      }

   }
}
