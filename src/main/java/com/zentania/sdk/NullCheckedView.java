/*
 * Blank view held by the sidebar controller; its only behavior is the draw override.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class NullCheckedView extends View {
   final BubbleSidebarController owner;

   NullCheckedView(BubbleSidebarController owner, Context context) {
      super(context);
      this.owner = owner;
   }

   // Draws nothing.
   public void draw(Canvas canvas) {
      // A null canvas is rejected with IllegalArgumentException naming the parameter; any other
      // canvas leaves the view empty.
      if(canvas == null) {
         throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[]{"canvas", "com/zentania/sdk/ZentaniaMainUI$23", "draw"}));
      }
   }
}
