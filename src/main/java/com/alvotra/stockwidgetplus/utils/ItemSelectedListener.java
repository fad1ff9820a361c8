/*
 * Callback for selecting an IconItem, given along with its position.
 */
package com.alvotra.stockwidgetplus.utils;

public interface ItemSelectedListener {
    public void onItemSelected(IconItem item, int position);
}
