/*
 * Feeds TitlePopup's titles to its ListView as centered, white, single-line text rows. It reads
 * the popup's list directly on each call and tags every row with its position.
 */
package com.alvotra.stockwidgetplus.c;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class TitleAdapter extends BaseAdapter {
   final TitlePopup popup;

   TitleAdapter(TitlePopup popup) {

      this.popup = popup;
   }

   @Override
   public View getView(int position, View view, ViewGroup viewgroup) {
      TextView title;
      // A row is built only when nothing is recycled. A recycled view must be a TextView made by
      // this adapter.
      if (view == null) {
         title = new TextView(popup.context);
         title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
         title.setMarqueeRepeatLimit(-1);
         title.setTextColor(popup.context.getResources().getColor(android.R.color.white));
         title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
         title.setGravity(Gravity.CENTER);
         // 10dp of top and bottom padding in pixels, e.g. 30px at density 3.
         title.setPadding(0, (int) (10 * this.popup.resources.getDisplayMetrics().density),
               0, (int) (10 * this.popup.resources.getDisplayMetrics().density));
         title.setSingleLine(true);
      } else {
         title = (TextView) view;
      }

      title.setText(popup.titles.get(position));
      // The tag is reset on every bind, so a recycled row carries its current position, not the
      // one it was first built for.
      title.setTag(Integer.valueOf(position));

      return title;
   }

   @Override
   public Object getItem(int position) {
      return this.popup.titles.get(position);
   }

   @Override
   public int getCount() {
      return this.popup.titles.size();
   }

   @Override
   public long getItemId(int position) {
      return position;
   }
}
