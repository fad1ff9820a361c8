/*
 * On any dropdown item click, whichever item it is, schedules a DismissDropdownTask on the owner's
 * handler so the suggestion list closes 100 ms later.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.view.View;
import android.widget.AdapterView;

class DropdownClickListener implements AdapterView.OnItemClickListener {

     final StockSearchDialog owner;

     DropdownClickListener(StockSearchDialog owner) {
          this.owner = owner;

     }

     @Override
     public void onItemClick(AdapterView<?> adapterView, View view, int position, long updateInterval) {

          owner.handler.postDelayed(new DismissDropdownTask(this), 100);
     }
}
