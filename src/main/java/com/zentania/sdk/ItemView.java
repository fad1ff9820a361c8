/*
 * Builds one menu row in code: a square icon on the left, a title-and-subtitle column that takes
 * the width left over, and a square close box on the right. Each child is registered under a name
 * through IdRegistry.idFor, so findViewByTag can find it again after the adapter recycles the row.
 * Layout params are attached to each view first and edited afterwards, which works because the
 * view keeps the same params object. When a root ViewGroup is given, the row's params are then
 * rebuilt as that root's nested LayoutParams type, so the row can be added to that parent.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemView extends LinearLayout {

    public ItemView(Context context, ViewGroup rootView) {
        super(context);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        setLayoutParams(marginLayoutParams);
        setBackgroundColor(Color.WHITE);
        // These edits still take effect after setLayoutParams because the view holds this same
        // object: width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT.
        marginLayoutParams.height = -2;
        marginLayoutParams.width = -1;

        // The weight sum is 1 and only the middle column has weight 1.0, so that column gets all
        // the width left after the icon and the close box.
        setWeightSum(1.0f);
        setId(IdRegistry.idFor("zentania_item"));
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundColor(-13421773);
        // The icon is 40x40dp with a 10dp margin on every side, so it takes 60dp of the row's
        // width.
        layoutParams.height = dpToPx(40);
        layoutParams.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        layoutParams.width = dpToPx(40);
        imageView.setId(IdRegistry.idFor("zentania_icon"));
        this.addView(imageView);
        LinearLayout linearLayout = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams.height = -2;
        layoutParams.bottomMargin = dpToPx(5);
        layoutParams.rightMargin = dpToPx(10);
        layoutParams.topMargin = dpToPx(5);
        layoutParams.weight = 1.0f;
        // A width of 0 together with weight 1 lets the weight alone decide this column's width.
        layoutParams.width = dpToPx(0);
        // The 45dp minimum keeps the row's height steady when the adapter hides the subtitle with
        // GONE.
        linearLayout.setMinimumHeight(dpToPx(45));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setId(IdRegistry.idFor("linearLayout"));
        TextView textView = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.TOP);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutParams.height = -2;
        layoutParams.width = -2;
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        // Placeholder text; MenuAdapter.getView replaces it with each item's title.
        textView.setText("Mercury Alpha One Two Three Four");
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0f);
        textView.setId(IdRegistry.idFor("zentania_title"));
        linearLayout.addView(textView);
        textView = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        layoutParams.height = -2;
        layoutParams.leftMargin = dpToPx(1);
        // The negative 2dp top margin pulls the subtitle up toward the title.
        layoutParams.topMargin = dpToPx(-2);
        layoutParams.width = -2;
        textView.setMaxLines(2);
        // Placeholder text, shown until the adapter either sets the real subtitle or hides this
        // view.
        textView.setText("12:34 | \"Small Text 1234 dsf sd fds fds lorem ipsum blah one two three\"");
        textView.setTextColor(-13421773);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        textView.setId(IdRegistry.idFor("zentania_subtitle"));
        linearLayout.addView(textView);
        this.addView(linearLayout);
        FrameLayout frameLayout = new FrameLayout(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.setBackgroundColor(Color.LTGRAY);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.height = dpToPx(40);
        layoutParams.width = dpToPx(40);
        // A 10dp padding on every side leaves a 20dp square inside the 40dp box.
        frameLayout.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        frameLayout.setId(IdRegistry.idFor("zentania_btnClose"));
        this.addView(frameLayout);

        //walk up view root trying to find the LayoutParams
        if (rootView != null) {
            // Walks up rootView's class and its superclasses, trying to load "<canonical
            // name>$LayoutParams" at each step until one loads.
            Class<? extends ViewGroup.LayoutParams> lpClass = null;
            Class<?> rootClass = rootView.getClass();
            while (true) {
                try {
                    // When the superclass chain runs out, rootClass becomes null and so does
                    // lpClass, so the constructor lookup below fails and ends in the
                    // RuntimeException.
                    lpClass = rootClass == null ? null : (Class<? extends ViewGroup.LayoutParams>)Class.forName(rootClass.getCanonicalName() + "$LayoutParams");
                } catch (Exception e) {
                    rootClass = rootClass.getSuperclass();
                    continue;
                }
                try {
                    // The found type is built through its constructor that takes a
                    // ViewGroup.LayoutParams, passing the params set above so their width and
                    // height carry over; a type without that constructor also ends in the
                    // RuntimeException.
                    ViewGroup.LayoutParams param = (ViewGroup.LayoutParams) lpClass.getDeclaredConstructor(ViewGroup.LayoutParams.class).newInstance(getLayoutParams());
                    setLayoutParams(param);
                    break;
                } catch (Exception e) {
                    throw new RuntimeException("failed to create layout params for root " + rootView);
                }
            }
        }
    }

    /**
     * Converts using the display density and truncates toward zero: at density 1.5, 10dp gives
     * 15px and 45dp gives 67.5, which becomes 67.
     */
    public int dpToPx(int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Same conversion in scaled pixels, so the user's font scale is applied as well as the
     * density.
     */
    public int spToPx(int sp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Looks the name up in IdRegistry.ids: an unknown name returns null without searching, and a
     * known one is searched for with findViewById in this row's own view tree.
     */
    public View findViewByTag(String tagName) {
        Integer id = IdRegistry.ids.get(tagName);
        return id != null ? this.findViewById(id) : null;
    }
}
