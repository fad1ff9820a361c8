/*
 * Frame layout that, each time its window gains or loses focus, logs the change, re-applies window
 * focus for the sidebar and then refreshes the menu buttons state.
 */
package com.zentania.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

class FocusAwareLayout extends FrameLayout {
   final BubbleSidebarController owner;

   FocusAwareLayout(BubbleSidebarController owner, Context context) {
      super(context);
      this.owner = owner;
   }

   public void onWindowFocusChanged(boolean hasWindowFocus) {
      super.onWindowFocusChanged(hasWindowFocus);
      this.owner.log("<231>" + hasWindowFocus + "<2>");
      ViewUtils.updateWindowFocus((Context)this.owner.context, (View)this.owner.sidebar);
      this.owner.updateMenuButtonsState();
   }
}
