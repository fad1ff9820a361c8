/*
 * When the owner's banner ad finishes loading, shows or hides the ad container according to the
 * owner's deviceMatched flag and then attaches the owner's adView to it. Any exception thrown
 * along the way is swallowed.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

class AdBannerListener extends AdListener {

     final StockSearchDialog owner;
     final LinearLayout layout;

     AdBannerListener(StockSearchDialog owner, LinearLayout layout) {
          this.owner = owner;
          this.layout = layout;
     }

     @Override
     public void onAdLoaded() {
          super.onAdLoaded();
          try {
               if (owner.deviceMatched) {
                    layout.setVisibility(View.GONE);
               } else {
                    layout.setVisibility(View.VISIBLE);
               }
               layout.addView(owner.adView);
          } catch (Exception localException) {
          }
     }
}
