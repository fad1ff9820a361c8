/*
 * Contract for revealing and concealing a floating label view; FloatLabelTextWatcher calls it and
 * AlphaSlideAnimator implements it.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.view.View;

public interface LabelAnimator {

    void showLabel(View view);

    void hideLabel(View view);
}
