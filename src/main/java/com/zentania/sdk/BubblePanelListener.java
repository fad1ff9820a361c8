package com.zentania.sdk;

/**
 * Routes animator callbacks by identity: each branch compares the bubble with one owner animator,
 * so a single listener serves all of them.
 */
class BubblePanelListener implements PanelListener {
   final BubbleSidebarController owner;

   BubblePanelListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void onVisibilityChanged(BaseBubble bubble, boolean visible) {
      this.owner.log("<214>" + bubble.getClass().getSimpleName() + "<38>" + visible + "<215>" + this.owner.isFullScreenOverlay() + "<216>" + this.owner.popupController.isShowing());
      this.owner.refreshBubbleState();
      // Only the badge animator's visibility change is forwarded to the menu.
      if(bubble == this.owner.badgeAnimator) {
         this.owner.bubbleMenu.onVisibilityChanged(visible);
      }

   }

   public void onMoved(BaseBubble bubble, int x, int y) {
      if(bubble == this.owner.bubbleAnimator) {
         this.owner.log("<217>" + this.owner.suppressed + "<218>" + x + "<38>" + y + "<2>");
         this.owner.clampBubblePosition();
      }

      // Not an else-if: a bubble already matched against bubbleAnimator is still compared with
      // sidebarAnimator.
      if(bubble == this.owner.sidebarAnimator) {
         this.owner.log("<219>" + this.owner.bubbleLayoutParams.x);
         // During a drag, the sidebar is made VISIBLE (0) and the bubble x is set; otherwise the
         // sidebar and menu become INVISIBLE (4).
         if(this.owner.dragging) {
            this.owner.sidebarView.setVisibility(0);
            this.owner.setBubbleX(true);
         } else {
            this.owner.sidebarAnimator.setViewVisibility(4);
            this.owner.menuAnimator.setViewVisibility(4);
         }
      } else if(bubble == this.owner.badgeAnimator) {
         this.owner.bubbleMenu.onMoved();
      }

   }

   /**
    * Touch down needs no handling here.
    */
   public void onTouchDown(BaseBubble bubble, float x, float y, int action) {}

   public void onMoveFinished(BaseBubble bubble) {
      this.owner.log("<220>" + bubble.getClass().getSimpleName() + "<218>" + bubble.getCurrentX() + "<38>" + bubble.getCurrentY() + "<2>");
      if(bubble == this.owner.bubbleAnimator) {
         this.owner.log("<221>");
         // Order matters: clamp first, then store the position, then stop motion.
         this.owner.clampBubblePosition();
         this.owner.updateBubblePosition();
         this.owner.bubbleAnimator.stopMotion();
      }

   }

   public void onSettled(BaseBubble bubble) {
      this.owner.log("<222>" + bubble);
      if(!bubble.isInterrupted()) {
         // Docks only if not interrupted, not dragged, and the target x is 0 or sidebarWidthPx.
         if(bubble == this.owner.bubbleAnimator && !this.owner.bubbleView.dragging && (bubble.getTargetX() == 0 || bubble.getTargetX() == this.owner.sidebarWidthPx)) {
            this.owner.bubbleAnimator.dockToEdge();
         }
      } else {
         this.owner.log("<223>" + bubble);
      }

   }

   public void onStopped(BaseBubble bubble) {
      this.owner.log("<224>" + bubble);
      if(!bubble.isAborted()) {
         this.owner.log("<225>" + bubble);
         if(bubble == this.owner.bubbleAnimator) {
            // On a completed stop, the bubble view is destroyed; docked is notified only for
            // target x 0 or sidebarWidthPx.
            this.owner.bubbleView.destroy();
            if(bubble.getTargetX() == 0 || bubble.getTargetX() == this.owner.sidebarWidthPx) {
               this.owner.listener.notifyDocked();
            }
         }
      } else {
         this.owner.log("<226>" + bubble);
      }

   }

   public void onMoveStarted(BaseBubble bubble, int x, int y) {
      if(bubble == this.owner.badgeAnimator) {
         this.owner.bubbleMenu.onMoveStarted();
      }

   }

   public void onZoneChanged(BaseBubble bubble, String zone, int state) {
      if(zone.equals("oiimz")) {
         // State 0 activates the dismiss target and locks movement; any other state deactivates
         // the target and leaves movability unchanged.
         if(state == 0) {
            this.owner.log("<227>");
            this.owner.bubbleView.performHapticFeedback(0);
            this.owner.dismissTarget.activate(true);
            this.owner.wasFullWidth = true;
            this.owner.bubbleAnimator.setMovable(false);
         } else {
            this.owner.log("<228>");
            this.owner.dismissTarget.deactivate(true);
            this.owner.wasFullWidth = false;
         }
      }

   }

   /**
    * Touch up needs no handling here.
    */
   public void onTouchUp(BaseBubble bubble, float x, float y, int action) {}
}
