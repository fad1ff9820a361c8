/*
 * Touch window that sends the owner's bubble back to its default place on the first finger down.
 */
package com.zentania.sdk;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class DefaultPositionBalloon extends BalloonView {
   final BubbleSidebarController owner;

   DefaultPositionBalloon(BubbleSidebarController owner, Context context, TextBubble sizing, WindowManager windowManager) {
      super(context, sizing, windowManager);
      this.owner = owner;
   }

   public boolean onTouch(View view, MotionEvent event) {
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
         this.owner.animateToDefault();
      }

      // Returns true for every event, so the listener keeps the whole gesture, not only the down.
      return true;
   }
}
