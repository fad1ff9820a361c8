/*
 * Receives the title picked in TitlePopup and its position in the list.
 */
package com.alvotra.stockwidgetplus.c;

public interface OnTitleSelectListener {

   void onTitleSelected(String title, int index);
}
