/*
 * Popup window that lists titles and reports a tapped one through OnRightTitleSelectListener.
 * setTitles copies titles into the popup's own list and marks the adapter stale. showAtPosition
 * swaps in a new adapter when it is stale, then places the window from the anchor view's screen
 * position using offsets scaled by display density. RightTitleAdapter and
 * RightTitleItemClickListener read the package-visible titles, context, resources and
 * selectListener fields directly.
 */
package com.alvotra.stockwidgetplus.c;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alvotra.stockwidgetplus.R;

import java.util.ArrayList;
import java.util.List;

public class RightTitlePopup extends PopupWindow {
   Context context;
   Resources resources;
   protected final int maxItems = 10;
   private int screenWidth;
   private int screenHeight;
   private ListView titleListView;
   OnRightTitleSelectListener selectListener;
   /**
    * Zero-size rectangle at the anchor's top-left corner on screen, so its bottom equals the
    * anchor's top edge.
    */
   private Rect anchorRect = new Rect();
   private final int[] locationOnScreen = new int[2];
   /**
    * Set by setTitles and cleared by updateAdapter, so the adapter is replaced only when the popup
    * is next shown.
    */
   private boolean adapterDirty;
   private int gravity = 0;
   /**
    * Never reassigned, so the adapter and click listener always read this same list.
    */
   ArrayList<String> titles = new ArrayList<>();

   public RightTitlePopup(Context context, int width, int height) {
      this.context = context;

      this.setFocusable(true);
      this.setTouchable(true);
      this.setOutsideTouchable(true);

      this.screenWidth = ScreenUtils.getScreenWidth(context);
      this.screenHeight = ScreenUtils.getScreenHeight(context);

      resources = context.getResources();

      this.setWidth(width);
      this.setHeight(height);

      // A non-null background is set because PopupWindow needs one for outside touches and Back to
      // dismiss it on older platform versions.
      this.setBackgroundDrawable(new BitmapDrawable());
      // Inflated without a parent. The layout must contain a ListView with id title_list, which
      // initViews looks up.
      setContentView(LayoutInflater.from(context).inflate(R.layout.right_title_popup, (ViewGroup) null));

      initViews();
   }

   private void initViews() {
      this.titleListView = (ListView) this.getContentView().findViewById(R.id.title_list);

      titleListView.setOnItemClickListener(new RightTitleItemClickListener(this));

      setAnimationStyle(R.style.AnimationPopup_right);
   }

   public void showAtPosition(View anchor, int index) {
      anchor.getLocationOnScreen(locationOnScreen);
      this.anchorRect.set(
            this.locationOnScreen[0],
            this.locationOnScreen[1],
            this.locationOnScreen[0],
            this.locationOnScreen[1]);

      // A new adapter is needed only when setTitles has changed the list since the last show.
      if (adapterDirty) {
         updateAdapter();
      }

      float density = resources.getDisplayMetrics().density;
      // This is the screen width in dp. Below 400dp (a quarter under 100) x is mid-screen,
      // otherwise three quarters of the width minus 80dp. E.g. 1080px at density 3 is 360dp,
      // giving x = 540. 1440px at density 2 is 720dp, giving x = 1080 - 160 = 920.
      int containerWidth = (int) (screenWidth / density);
      int posWidth = 0;
      if (containerWidth / 4 < 100) {
         posWidth = this.screenWidth / 2;
      } else {
         posWidth = (int) (screenWidth / 4 * 3 - 80 * resources.getDisplayMetrics().density);
      }

      int xpos = posWidth;
      // y = anchor top - anchor height - index*41dp - 24dp, so each index step lifts the window
      // 41dp. E.g. at density 2, with anchor top 800, height 100 and index 2: 800 - 100 - 164 - 48
      // = 488.
      int ypos = this.anchorRect.bottom - anchor.getHeight() - (int) (index * 41 * resources.getDisplayMetrics().density) - (int) (24 * resources.getDisplayMetrics().density);

      // With gravity 0 (no gravity), x and y are measured from the top-left corner.
      this.showAtLocation(anchor, this.gravity, xpos, ypos);
   }

   private void updateAdapter() {
      // A fresh adapter makes the ListView rebuild every row from the current titles.
      adapterDirty = false;
      titleListView.setAdapter(new RightTitleAdapter(this));
   }

   public void setTitles(List<String> titles) {
      // The old contents are dropped even when titles is null, which leaves the list empty without
      // marking the adapter stale.
      if (this.titles != null && this.titles.size() > 0) {
         this.titles.clear();
      }

      if (titles != null) {
         // Elements are copied into the popup's own list, so later changes to the caller's list
         // are not reflected.
         this.titles.addAll(titles);
         this.adapterDirty = true;
      }
   }

   public void setSelectListener(OnRightTitleSelectListener selectListener) {
      this.selectListener = selectListener;
   }
}
