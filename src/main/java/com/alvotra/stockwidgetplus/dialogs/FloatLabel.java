package com.alvotra.stockwidgetplus.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A text field whose hint floats up as a small label once the field has text.
 */
public class FloatLabel extends FrameLayout {
    AutoCompleteTextView editText;
    TextView labelView;
    LabelAnimator labelAnimator = new AlphaSlideAnimator();
    boolean labelShowing;
    /** Set while the text is set without typing, so the label jumps instead of animating. */
    boolean skipAnimation;

    public FloatLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        CharSequence hint = a.getText(0);
        a.recycle();

        labelView = new TextView(context);
        labelView.setText(hint);
        labelView.setTextSize(12);
        labelView.setAlpha(0);
        addView(labelView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new AutoCompleteTextView(context);
        editText.setHint(hint);
        editText.setSingleLine(true);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (16 * getResources().getDisplayMetrics().density);
        addView(editText, params);
        editText.addTextChangedListener(new FloatLabelTextWatcher(this));
    }

    public AutoCompleteTextView getEditText() {
        return editText;
    }
}
