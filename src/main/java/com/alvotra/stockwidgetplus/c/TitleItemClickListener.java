/*
 * Handles a tap on a TitlePopup row. It dismisses the popup first, then passes the tapped title
 * and position to the popup's select listener if one is set.
 */
package com.alvotra.stockwidgetplus.c;

import android.view.View;
import android.widget.AdapterView;

class TitleItemClickListener implements AdapterView.OnItemClickListener {
   final TitlePopup popup;

   TitleItemClickListener(TitlePopup popup) {

      this.popup = popup;
   }

   @Override
   public void onItemClick(AdapterView<?> AdapterView, View view, int index, long id) {
      this.popup.dismiss();
      if (this.popup.selectListener != null) {
         this.popup.selectListener.onTitleSelected(this.popup.titles.get(index), index);
      }
   }
}
