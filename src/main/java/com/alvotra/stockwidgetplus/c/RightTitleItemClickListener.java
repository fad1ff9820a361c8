/*
 * Handles a tap on a RightTitlePopup row. It closes the popup first, then passes the tapped title
 * and position to the popup's listener if one is set.
 */
package com.alvotra.stockwidgetplus.c;

import android.view.View;
import android.widget.AdapterView;

class RightTitleItemClickListener implements AdapterView.OnItemClickListener {

   final RightTitlePopup popup;

   RightTitleItemClickListener(RightTitlePopup popup) {

      this.popup = popup;
   }

   @Override
   public void onItemClick(AdapterView<?> AdapterView, View view, int index, long id) {
      popup.dismiss();
      if (popup.selectListener != null) {
         // The title is read from the popup's list at the tapped position, which matches the
         // adapter's row order.
         popup.selectListener.onRightTitleSelected(this.popup.titles.get(index), index);
      }
   }
}
