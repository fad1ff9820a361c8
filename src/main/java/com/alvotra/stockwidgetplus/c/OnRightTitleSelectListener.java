/*
 * Receives the title picked in RightTitlePopup and its position in the list.
 */
package com.alvotra.stockwidgetplus.c;

public interface OnRightTitleSelectListener {

   void onRightTitleSelected(String title, int index);
}
