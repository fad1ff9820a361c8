/*
 * Callback for a click on an IconItem, given along with its position.
 */
package com.alvotra.stockwidgetplus.utils;

public interface ItemClickListener2 {
    public void onItemClick(IconItem item, int position);
}
