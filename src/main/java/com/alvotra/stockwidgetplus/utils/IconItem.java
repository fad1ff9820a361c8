/*
 * Holds one labeled icon and its list position, passed to the item click and item selection
 * callbacks.
 */
package com.alvotra.stockwidgetplus.utils;

import android.graphics.drawable.Drawable;

public class IconItem {
	String label;
	Drawable icon;
	int position;

	public IconItem(String label, Drawable pluginIcon, int position) {
		this.label = label;
		this.icon = pluginIcon;
		this.position = position;
	}

}
