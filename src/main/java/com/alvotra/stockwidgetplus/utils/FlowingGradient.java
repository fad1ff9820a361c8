/*
 * A View whose background is an AnimationDrawable that starts playing as soon as the view is
 * constructed. Both constructors read two values from the FlowingGradient styled attributes: a
 * background drawable resource, defaulting to R.drawable.translate, and a fade duration,
 * defaulting to 75 ms. They then hand off to startBackgroundAnimation.
 */
package com.alvotra.stockwidgetplus.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.alvotra.stockwidgetplus.R;

public class FlowingGradient extends View {
	int backgroundResId;
	int fadeDuration;

	public FlowingGradient(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FlowingGradient, defStyleAttr, 0);
		backgroundResId = typedArray.getResourceId(0, R.drawable.translate);
		fadeDuration = typedArray.getInt(1, 75);
		startBackgroundAnimation();
	}

	public FlowingGradient(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FlowingGradient, 0, 0);
		backgroundResId = typedArray.getResourceId(0, R.drawable.translate);
		fadeDuration = typedArray.getInt(1, 75);
		
		startBackgroundAnimation();
	}
	
	private void startBackgroundAnimation()
	{
		// Inflating through setBackgroundResource is what lets getBackground return the new
		// drawable in the next step.
		setBackgroundResource(backgroundResId);

		// The chosen resource must inflate to an AnimationDrawable, or this cast throws
		// ClassCastException.
		final AnimationDrawable frameAnimation =
                (AnimationDrawable) getBackground();
		frameAnimation.setEnterFadeDuration(fadeDuration);
		// Equal enter and exit fades blend each frame into the next. Starting is then posted, so
		// it runs from the view's message queue rather than inside the constructor.
		frameAnimation.setExitFadeDuration(fadeDuration);

		// Start the animation.
		post(new AnimationStarter(FlowingGradient.this, frameAnimation));
	}
}
