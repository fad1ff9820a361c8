package com.alvotra.stockwidgetplus.c;

import android.content.Context;

/** Screen size in pixels, for placing the title popups. */
class ScreenUtils {

   static int getScreenWidth(Context context) {
      return context.getResources().getDisplayMetrics().widthPixels;
   }

   static int getScreenHeight(Context context) {
      return context.getResources().getDisplayMetrics().heightPixels;
   }
}
