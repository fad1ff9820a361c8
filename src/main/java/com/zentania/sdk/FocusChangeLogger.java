/*
 * Focus listener with no effect beyond logging the new focus state through the owner.
 */
package com.zentania.sdk;

import android.view.View;

class FocusChangeLogger implements View.OnFocusChangeListener {
   final BubbleSidebarController owner;

   FocusChangeLogger(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void onFocusChange(View view, boolean hasFocus) {
      this.owner.log("<230>" + hasFocus + "<2>");
   }
}
