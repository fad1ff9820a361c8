/*
 * Receives a long press on a TitlePopup row, reported as position plus one.
 */
package com.alvotra.stockwidgetplus.c;

public interface OnTitleLongClickListener {

   void onTitleLongClick(int index);
}
