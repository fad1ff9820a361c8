/*
 * Keeps a FloatLabel's label visible exactly while its text is non-empty, driven from
 * afterTextChanged. The labelShowing flag records the current state so that only changes between
 * empty and non-empty act; typing a second character while the label shows does nothing. Normally
 * the label's LabelAnimator animates each change, but a set skipAnimation flag makes the next
 * change jump straight to the final alpha and position.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

class FloatLabelTextWatcher implements TextWatcher {

     final FloatLabel label;

     FloatLabelTextWatcher(FloatLabel label) {
          this.label = label;
     }

     @Override
     public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

     }

     @Override
     public void onTextChanged(CharSequence text, int i, int i1, int i2) {

     }

     @Override
     public void afterTextChanged(Editable editable) {

          // first change after the skip flag is set updates the label without animating
          if (label.skipAnimation) {
               label.skipAnimation = false;

               if (editable.length() == 0) {
                    if (label.labelShowing) {
                         label.labelView.setAlpha(0);
                         label.labelShowing = false;
                    }
               } else {
                    if (!label.labelShowing) {
                         label.labelView.setAlpha(1);
                         // y 0 matches where AlphaSlideAnimator's show animation ends, so the
                         // instant path lands where the animated one would.
                         label.labelView.setY(0);
                         label.labelShowing = true;
                    }
               }
          } else {
               if (editable.length() == 0) {
                    if (label.labelShowing) {
                         label.labelAnimator.hideLabel(label.labelView);
                         label.labelShowing = false;
                    }
               } else {
                    if (!label.labelShowing) {
                         label.labelShowing = true;
                         label.labelAnimator.showLabel(label.labelView);
                    }
               }
          }
     }

}
