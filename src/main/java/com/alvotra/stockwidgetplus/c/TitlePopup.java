/*
 * Popup window listing titles; it reports taps through OnTitleSelectListener and long presses
 * through OnTitleLongClickListener. setTitles fills the popup's own list and marks the adapter
 * stale. showAtPosition swaps in a new TitleAdapter when needed, then places the window toward the
 * left of the screen, above the anchor by an amount that grows with the given index. The adapter
 * and both item listeners read the package-visible fields directly.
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

public class TitlePopup extends PopupWindow {
   Context context;
   Resources resources;
   protected final int maxItems = 10;
   private int screenWidth;
   private int screenHeight;
   private ListView titleListView;
   OnTitleSelectListener selectListener;
   OnTitleLongClickListener longClickListener;
   /**
    * Zero-size rectangle at the anchor's top-left on screen, so its bottom is the anchor's top
    * edge.
    */
   private Rect anchorRect = new Rect();
   private final int[] locationOnScreen = new int[2];
   private boolean adapterDirty;
   private int gravity = 0;
   ArrayList<String> titles = new ArrayList<>();

   public TitlePopup(Context context, int width, int height) {
      this.context = context;

      this.setFocusable(true);
      this.setTouchable(true);
      this.setOutsideTouchable(false);

      this.screenWidth = ScreenUtils.getScreenWidth(context);
      this.screenHeight = ScreenUtils.getScreenHeight(context);

      resources = context.getResources();

      this.setWidth(width);
      this.setHeight(height);

      this.setBackgroundDrawable(new BitmapDrawable());
      // The title_popup layout must contain a ListView with id title_list for initViews.
      setContentView(LayoutInflater.from(context).inflate(R.layout.title_popup, (ViewGroup) null));

      initViews();
   }

   private void initViews() {
      this.titleListView = (ListView) this.getContentView().findViewById(R.id.title_list);

      titleListView.setOnItemClickListener(new TitleItemClickListener(this));
      // Both listeners hold this popup and read its listener fields only when fired, so listeners
      // set later still take effect.
      titleListView.setOnItemLongClickListener(new TitleItemLongClickListener(this));

      setAnimationStyle(R.style.AnimationPopup);
   }

   public void showAtPosition(View anchor, int index) {
      anchor.getLocationOnScreen(this.locationOnScreen);
      this.anchorRect.set(
            this.locationOnScreen[0],
            this.locationOnScreen[1],
            this.locationOnScreen[0],
            this.locationOnScreen[1]);

      // A new adapter is set only when setTitles has run since the last show.
      if (adapterDirty) {
         updateAdapter();
      }

      float density = resources.getDisplayMetrics().density;

      // x is a quarter of the screen width minus 70dp, e.g. 1080px at density 3 gives 270 - 210 =
      // 60.
      int xpos = (int) (screenWidth / 4 - 70 * resources.getDisplayMetrics().density);
      // y = anchor top - anchor height - index*40dp - 20dp. E.g. at density 3, with anchor top
      // 900, height 150 and index 1: 900 - 150 - 120 - 60 = 570.
      int ypos = this.anchorRect.bottom - anchor.getHeight() - (int) (index * 40 * resources.getDisplayMetrics().density) - (int) (20 * resources.getDisplayMetrics().density);

      this.showAtLocation(anchor, this.gravity, xpos, ypos);
   }

   private void updateAdapter() {
      // Clearing the flag first means the next showAtPosition skips this rebuild unless setTitles
      // runs again.
      this.adapterDirty = false;
      this.titleListView.setAdapter(new TitleAdapter(this));
   }

   public void setTitles(List<String> titles) {
      // Clearing happens even for null input, which leaves the list empty and the adapter flag
      // unchanged.
      if (this.titles != null && this.titles.size() > 0) {
         this.titles.clear();
      }

      if (titles != null) {
         this.titles.addAll(titles);
         this.adapterDirty = true;
         // Invalidate only asks for a redraw. The adapter is not notified, so the row count is
         // refreshed when showAtPosition replaces the adapter.
         titleListView.invalidate();
      }
   }

   public void setSelectListener(OnTitleSelectListener selectListener) {
      this.selectListener = selectListener;
   }

   public void setLongClickListener(OnTitleLongClickListener longClickListener) {
      this.longClickListener = longClickListener;
   }
}
