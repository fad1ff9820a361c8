/*
 * Single listener for all the floating layers of the sidebar controller. Each callback finds the
 * layer by comparing references with the owner's fields, and reacts only for the layers it cares
 * about. Visibility changes refresh the bubble state and keep the message touch window in step.
 * Moves clamp the bubble or switch the sidebar on or off screen, and settling and stopping decide
 * whether the bubble docks or reports idle. Touch down and up callbacks are ignored.
 */
package com.zentania.sdk;

import android.view.View;

class BubblePanelListener implements PanelListener {
   final BubbleSidebarController owner;

   BubblePanelListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void onVisibilityChanged(BaseBubble bubble, boolean visible) {
      this.owner.log("<214>" + bubble.getClass().getSimpleName() + "<38>" + visible + "<215>" + this.owner.isContentFullScreen() + "<216>" + this.owner.popupController.hasHiddenChild());
      this.owner.refreshBubbleState();
      // Only the message layer has a touch window, messageTouchArea, that must follow it.
      if(bubble == this.owner.messageLayer) {
         this.owner.messageTouchArea.onVisibilityChanged(visible);
      }

   }

   public void onMoved(BaseBubble bubble, int x, int y) {
      if(bubble == this.owner.bubbleLayer) {
         this.owner.log("<217>" + this.owner.bubbleVisible + "<218>" + x + "<38>" + y + "<2>");
         this.owner.clampBubblePosition();
      }

      // What a snapshot layer move does depends on sidebarOpen: open puts the sidebar on screen,
      // closed hides both the snapshot and background layers.
      if(bubble == this.owner.snapshotLayer) {
         this.owner.log("<219>" + this.owner.sidebarParams.x);
         if(this.owner.sidebarOpen) {
            this.owner.sidebar.setVisibility(View.VISIBLE);
            this.owner.setSidebarOnScreen(true);
         } else {
            this.owner.snapshotLayer.setVisibility(View.INVISIBLE);
            this.owner.backgroundLayer.setVisibility(View.INVISIBLE);
         }
      } else if(bubble == this.owner.messageLayer) {
         this.owner.messageTouchArea.onMoved();
      }

   }

   public void onTouchDown(BaseBubble bubble, float x, float y, int action) {}

   public void onMoveFinished(BaseBubble bubble) {
      this.owner.log("<220>" + bubble.getClass().getSimpleName() + "<218>" + bubble.getCurrentX() + "<38>" + bubble.getCurrentY() + "<2>");
      // Only the bubble layer is clamped, has its window updated and its motion stopped when a
      // move ends; other layers are just logged.
      if(bubble == this.owner.bubbleLayer) {
         this.owner.log("<221>");
         this.owner.clampBubblePosition();
         this.owner.updateBubbleWindow();
         this.owner.bubbleLayer.stopMotion();
      }

   }

   public void onSettled(BaseBubble bubble) {
      this.owner.log("<222>" + bubble);
      if(!bubble.isInterrupted()) {
         // Docks only when the move finished without interruption, the user isn't dragging, and
         // the target is an edge: with screenWidth 1080, target X 1080 docks, but target X 540
         // does not.
         if(bubble == this.owner.bubbleLayer && !this.owner.bubbleView.dragging && (bubble.getTargetX() == 0 || bubble.getTargetX() == this.owner.screenWidth)) {
            this.owner.bubbleLayer.dockToEdge();
         }
      } else {
         this.owner.log("<223>" + bubble);
      }

   }

   public void onStopped(BaseBubble bubble) {
      this.owner.log("<224>" + bubble);
      if(!bubble.isAborted()) {
         this.owner.log("<225>" + bubble);
         // A stop of the bubble layer that was not aborted destroys the bubble view; the listener
         // gets onBubbleIdle only when the target X is 0 or screenWidth.
         if(bubble == this.owner.bubbleLayer) {
            this.owner.bubbleView.destroy();
            if(bubble.getTargetX() == 0 || bubble.getTargetX() == this.owner.screenWidth) {
               this.owner.listener.onBubbleIdle();
            }
         }
      } else {
         this.owner.log("<226>" + bubble);
      }

   }

   public void onMoveStarted(BaseBubble bubble, int x, int y) {
      if(bubble == this.owner.messageLayer) {
         this.owner.messageTouchArea.onMoveStarted();
      }

   }

   public void onZoneChanged(BaseBubble bubble, String zone, int state) {
      if(zone.equals("oiimz")) {
         // State 0 means entering the zone: haptic feedback, pulse shown, wasFullWidth set and the
         // bubble made immovable. Any other state hides the pulse and clears the flag, but does
         // not restore movability.
         if(state == 0) {
            this.owner.log("<227>");
            this.owner.bubbleView.performHapticFeedback(0);
            this.owner.closeTargetLayer.showPulse(true);
            this.owner.wasFullWidth = true;
            this.owner.bubbleLayer.setMovable(false);
         } else {
            this.owner.log("<228>");
            this.owner.closeTargetLayer.hidePulse(true);
            this.owner.wasFullWidth = false;
         }
      }

   }

   public void onTouchUp(BaseBubble bubble, float x, float y, int action) {}
}
