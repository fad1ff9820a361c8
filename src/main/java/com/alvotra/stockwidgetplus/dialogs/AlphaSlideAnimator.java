/*
 * Fades a label in while sliding it from half its height up to y 0, and fades it out while sliding
 * it back down; integer division makes a 41 px view start at 20.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.view.View;

class AlphaSlideAnimator implements LabelAnimator {

     @Override
     public void showLabel(View view) {
          float focusY = view.getHeight() / 2;

          if (view.getY() != focusY) {
               view.setY(focusY);
          }

          view.animate().alpha(1f).y(0);
     }

     @Override
     public void hideLabel(View view) {
          float blurY = view.getHeight() / 2;

          if (view.getY() != 0f) {
               view.setY(0f);
          }

          view.animate().alpha(0f).y(blurY);
     }
}
