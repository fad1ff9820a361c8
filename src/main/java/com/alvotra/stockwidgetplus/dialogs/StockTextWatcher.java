/*
 * Turns search-box edits into debounced lookups for StockSearchDialog. From four characters up, it
 * derives a stock code, shows the progress bar and posts handler message 1 carrying that code
 * after 200 ms. Shorter input cancels the pending lookup, hides the quote views and disables
 * confirm.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.alvotra.stockwidgetplus.utils.StockDataLoader;

class StockTextWatcher implements TextWatcher {

     final StockSearchDialog owner;

     StockTextWatcher(StockSearchDialog owner) {
          this.owner = owner;
     }

     @Override
     public void afterTextChanged(Editable editable) {
          if (editable.toString().length() >= 4) {
               String str;
               int index = editable.toString().indexOf(" ");
               // A space at index 4 or later means the text starts with a code, so "1234 Name"
               // yields "1234". Otherwise, the whole text goes to StockDataLoader.getCodeByName.
               if (index >= 4) {
                    str = editable.toString().substring(0, index);
               } else {
                    String origin = editable.toString();

                    if (owner.DEBUG)
                         Log.d("Rowan", "stockText = " + origin);

                    str = StockDataLoader.getInstance(owner.getActivity()).getCodeByName(origin);

                    if (owner.DEBUG)
                         Log.d("Rowan", "after parse stockText = " + str);
               }

               owner.progressBar.setVisibility(View.VISIBLE);
               // Removing the pending message before re-posting means only the last edit within
               // 200 ms is looked up.
               owner.handler.removeMessages(1);
               Message message = owner.handler.obtainMessage(1);
               message.obj = str;

               owner.handler.sendMessageDelayed(message, 200);

          } else {

               owner.handler.removeMessages(1);
               owner.stockDataLayout.setVisibility(View.GONE);

               owner.resultText.setVisibility(View.INVISIBLE);
               owner.priceText.setVisibility(View.INVISIBLE);
               owner.sumText.setVisibility(View.INVISIBLE);

               owner.setConfirmEnabled(false);
          }
     }

     @Override
     public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

     }

     @Override
     public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

     }
}
