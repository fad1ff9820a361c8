/*
 * ListView subclass exposing only the two-argument constructor that XML layout inflation calls.
 */
package com.alvotra.stockwidgetplus.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class QuickReturnListView extends ListView{
	private boolean quickReturnEnabled = false;
	
	public QuickReturnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
