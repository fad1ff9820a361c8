/*
 * Forwards a long press on a TitlePopup row to the popup's long-click listener with position plus
 * one, e.g. the first row arrives as 1.
 */
package com.alvotra.stockwidgetplus.c;

import android.view.View;
import android.widget.AdapterView;

class TitleItemLongClickListener implements AdapterView.OnItemLongClickListener {
   final TitlePopup popup;

   TitleItemLongClickListener(TitlePopup popup) {

      this.popup = popup;
   }

   @Override
   public boolean onItemLongClick(AdapterView<?> AdapterView, View arg1, int index, long arg3) {
      // Returning true consumes the long press so no item click follows. Returning false when
      // there is no listener lets normal click handling run.
      if (this.popup.longClickListener != null) {
         this.popup.longClickListener.onTitleLongClick(index + 1);
         return true;
      }

      return false;
   }
}
