/*
 * Feeds RightTitlePopup's titles to its ListView as centered, white, single-line text rows. It
 * reads the popup's list on every call, so the row count and text follow the list's current
 * contents.
 */
package com.alvotra.stockwidgetplus.c;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class RightTitleAdapter extends BaseAdapter {

   final RightTitlePopup popup;

   RightTitleAdapter(RightTitlePopup popup) {

      this.popup = popup;
   }

   @Override
   public View getView(int position, View view, ViewGroup viewgroup) {
      TextView title;
      // A row is built only when no recycled view is passed. A recycled view is assumed to be a
      // TextView made here, so only its text is rebound.
      if (view == null) {
         title = new TextView(popup.context);
         title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
         // -1 lets the marquee repeat without limit when a title is too long for one line.
         title.setMarqueeRepeatLimit(-1);
         title.setTextColor(popup.context.getResources().getColor(android.R.color.white));
         title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
         title.setGravity(Gravity.CENTER);
         // Top and bottom padding are each 10dp converted to pixels, e.g. 20px at density 2.
         title.setPadding(0, (int) (10 * this.popup.resources.getDisplayMetrics().density), 0, (int) (10 * this.popup.resources.getDisplayMetrics().density));
         title.setSingleLine(true);
      } else {
         title = (TextView) view;
      }

      title.setText(popup.titles.get(position));

      return title;
   }

   @Override
   public Object getItem(int pos) {
      return popup.titles.get(pos);
   }

   @Override
   public int getCount() {
      return popup.titles.size();
   }

   @Override
   public long getItemId(int position) {
      return position;
   }
}
