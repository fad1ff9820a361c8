/*
 * Overlay window that takes touches over a TextBubble's box: the bubble itself is hidden, and this
 * view copies its position and box size. The constructor adds the window at once, so a new
 * instance is already attached; detach removes it again. The visibility and move callbacks choose
 * whether size and position are copied, or only position.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

abstract class BalloonView extends View implements View.OnTouchListener {
   WindowManager windowManager;
   WindowManager.LayoutParams layoutParams;
   TextBubble sizing;

   BalloonView(Context context, TextBubble sizing, WindowManager windowManager) {
      super(context);
      this.windowManager = windowManager;
      // Starts at 1x1; the real size comes from updateLayout once the sizing bubble is shown.
      this.layoutParams = new WindowManager.LayoutParams(1, 1, ViewUtils.getWindowType(context), 520, -3);
      this.layoutParams.gravity = 51;
      this.windowManager.addView(this, this.layoutParams);
      this.setOnTouchListener(this);
      this.sizing = sizing;
      sizing.setVisibility(View.INVISIBLE);
   }

   void updateLayout() {
      this.layoutParams.x = this.sizing.getX();
      this.layoutParams.y = this.sizing.getY();
      this.layoutParams.width = this.sizing.getBoxWidth();
      this.layoutParams.height = this.sizing.getBoxHeight();
      this.windowManager.updateViewLayout(this, this.layoutParams);
   }

   void updatePosition() {
      this.layoutParams.x = this.sizing.getX();
      this.layoutParams.y = this.sizing.getY();
      this.windowManager.updateViewLayout(this, this.layoutParams);
   }

   public void detach() {
      // The parent check makes a repeated detach harmless, since removeView throws for a view not
      // in the window manager.
      if(this.getParent() != null) {
         this.setOnTouchListener((View.OnTouchListener)null);
         this.windowManager.removeView(this);
      }

   }

   /** The message layer appeared or went; the touch window follows it. */
   void onVisibilityChanged(boolean visible) {
      if(visible) {
         this.updateLayout();
      }
      this.setShown(visible);
   }

   void onMoved() {
      this.updateLayout();
   }

   void onMoveStarted() {
      this.updatePosition();
   }

   public void setShown(boolean shown) {
      // 0 and 8 are View.VISIBLE and View.GONE; GONE also drops the view from layout.
      byte visibility;
      if(shown) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      this.setVisibility(visibility);
   }

   // Draws nothing; the view only captures touches.
   public void draw(Canvas canvas) {
      if(canvas == null) {
         throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[]{"canvas", "com/zentania/sdk/ZentaniaMainUI$BalloonView", "draw"}));
      }
   }
}
