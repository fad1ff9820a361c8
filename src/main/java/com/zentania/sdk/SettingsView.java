/*
 * Builds a settings screen entirely in code. A dark root LinearLayout holds a ScrollView whose
 * grey column has four white rows: a full-screen toggle, a balloon toggle, a bubble size text and
 * a version text. Each view is registered under a name with IdRegistry so findViewByName can find
 * it again. The two toggle slots receive ToggleSwitch widgets whose initial state comes from
 * SearchPrefs; a click writes the new state back to SearchPrefs and then notifies the optional
 * SettingsListener. When a parent is given, the root's params are finally rebuilt as that parent's
 * own LayoutParams type through reflection.
 */
package com.zentania.sdk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

@SuppressWarnings("unused")
class SettingsView extends LinearLayout
{
    /**
     * p is used only to choose the LayoutParams class at the end; passing null keeps the
     * MarginLayoutParams set here.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public SettingsView(Context c, ViewGroup p)
    {
        super(c);
        /* 
         * Root view
         */
        final ViewGroup.MarginLayoutParams rootViewLayoutParams =
        		new ViewGroup.MarginLayoutParams(
        				ViewGroup.MarginLayoutParams.MATCH_PARENT,
        				ViewGroup.MarginLayoutParams.MATCH_PARENT);
        setLayoutParams(rootViewLayoutParams);
        setBackgroundColor(0xff222222);
        // These writes change the object already handed to setLayoutParams and repeat its
        // MATCH_PARENT size.
        rootViewLayoutParams.height = ViewGroup.MarginLayoutParams.MATCH_PARENT;
        rootViewLayoutParams.width = ViewGroup.MarginLayoutParams.MATCH_PARENT;
        setOrientation(LinearLayout.VERTICAL);
        // Each view gets an id from IdRegistry under a name, which findViewByName later maps back
        // to the view.
        setId(IdRegistry.idFor("settingsMenu"));

        /* 
         * Scroll view
         */
        final ScrollView vwSettings = new ScrollView(c);
        final LinearLayout.LayoutParams vwSettingsLayoutParams =
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
        vwSettings.setLayoutParams(vwSettingsLayoutParams);
        vwSettings.setClickable(false);
        vwSettings.setFillViewport(true);
        // The height is switched to WRAP_CONTENT after construction; setFillViewport(true) still
        // stretches SettingsArea to at least the visible height when the rows are shorter.
        vwSettingsLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        vwSettingsLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        vwSettings.setId(IdRegistry.idFor("scrollView"));
        /* 
         * Settings area
         */
        final LinearLayout SettingsArea = new LinearLayout(c);
        final FrameLayout.LayoutParams SettingsAreaLayoutParams =
        		new FrameLayout.LayoutParams(
        				FrameLayout.LayoutParams.MATCH_PARENT,
        				FrameLayout.LayoutParams.MATCH_PARENT);
        SettingsArea.setLayoutParams(SettingsAreaLayoutParams);
        // This grey shows between the white rows through their 1dp top margins, forming thin
        // separator lines, and fills any space below the last row.
        SettingsArea.setBackgroundColor(0xffe0e0e0);
        // FrameLayout params are used because SettingsArea's parent is the ScrollView.
        SettingsAreaLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        SettingsAreaLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        SettingsArea.setOrientation(LinearLayout.VERTICAL);
        SettingsArea.setId(IdRegistry.idFor("elm17"));
        /* 
         * Full-screen row
         */
        final LinearLayout rowFullScreen = new LinearLayout(c);
        final LinearLayout.LayoutParams rowFullScreenLayoutParams =
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
        rowFullScreen.setLayoutParams(rowFullScreenLayoutParams);
        rowFullScreen.setBackgroundColor(0xffffffff);
        rowFullScreenLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        rowFullScreenLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // 10dp padding on every side; dpToPx truncates, so at density 1.5 this is 15px.
        rowFullScreen.setPadding(
        		dpToPx(10),
        		dpToPx(10),
        		dpToPx(10),
        		dpToPx(10));
        // With weightSum 1, the label's weight of 1 takes all the space left after the fixed-width
        // toggle, which pushes the toggle to the right edge.
        rowFullScreen.setWeightSum(1.0f);
        rowFullScreen.setId(IdRegistry.idFor("rowFullScreen"));
        /* 
         * Full-screen label
         */
        final TextView tvFullScreen = new TextView(c);
        final LinearLayout.LayoutParams tvFullScreenLayoutParams =
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
        tvFullScreen.setLayoutParams(tvFullScreenLayoutParams);
        tvFullScreenLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvFullScreenLayoutParams.weight = 1.0f;
        tvFullScreenLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvFullScreen.setText((java.lang.String)"Keep bubble available in full-screen mode");
        tvFullScreen.setTextColor(0xff000000);
        tvFullScreen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        tvFullScreen.setId(IdRegistry.idFor("tvFullScreen"));
        /*
         * Full-screen toggle
         */
        final FrameLayout tglFullScreen = new FrameLayout(c);
        final LinearLayout.LayoutParams tglFullScreenLayoutParams =
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
        tglFullScreen.setLayoutParams(tglFullScreenLayoutParams);
        tglFullScreen.setBackgroundColor(0xffdadada);
        // The toggle slot is centered vertically in the row, fixed at 80dp by 35dp, and kept 5dp
        // from the label.
        tglFullScreenLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        tglFullScreenLayoutParams.height = dpToPx(35);
        tglFullScreenLayoutParams.leftMargin = dpToPx(5);
        tglFullScreenLayoutParams.width = dpToPx(80);
        // Two setPadding calls: the first sets the bottom to 5dp, and the second sets the top to
        // 5dp while re-reading the bottom. The result is 5dp top and bottom, with the side padding
        // unchanged.
        tglFullScreen.setPadding(
        		tglFullScreen.getPaddingLeft(),
        		tglFullScreen.getPaddingTop(),
        		tglFullScreen.getPaddingRight(),
        		dpToPx(5));
        tglFullScreen.setPadding(
        		tglFullScreen.getPaddingLeft(),
        		dpToPx(5),
        		tglFullScreen.getPaddingRight(),
        		tglFullScreen.getPaddingBottom());
        tglFullScreen.setId(IdRegistry.idFor("tglFullScreen"));
        /* 
         * Balloon row
         */
        final LinearLayout rowHideBalloon = new LinearLayout(c);
        final LinearLayout.LayoutParams rowHideBalloonLayoutParams =
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
        rowHideBalloon.setLayoutParams(rowHideBalloonLayoutParams);
        rowHideBalloon.setBackgroundColor(0xffffffff);
        rowHideBalloonLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The 1dp top margin exposes SettingsArea's grey as a divider above this row; the first
        // row has no margin, so it has no divider.
        rowHideBalloonLayoutParams.topMargin = dpToPx(1);
        rowHideBalloonLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        rowHideBalloon.setPadding(
        		dpToPx(10),
        		dpToPx(10),
        		dpToPx(10),
        		dpToPx(10));
        rowHideBalloon.setWeightSum(1.0f);
        rowHideBalloon.setId(IdRegistry.idFor("rowHideBalloon"));
        /* 
         * Balloon label
         */
        final TextView tvHideBalloon = new TextView(c);
        final LinearLayout.LayoutParams tvHideBalloonLayoutParams =
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
        tvHideBalloon.setLayoutParams(tvHideBalloonLayoutParams);
        tvHideBalloonLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvHideBalloonLayoutParams.weight = 1.0f;
        tvHideBalloonLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvHideBalloon.setText((java.lang.String)"Allow text balloons");
        tvHideBalloon.setTextColor(0xff000000);
        tvHideBalloon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        tvHideBalloon.setId(IdRegistry.idFor("tvHideBalloon"));
        /* 
         * Balloon toggle
         */
        final FrameLayout tglHideBalloon = new FrameLayout(c);
        final LinearLayout.LayoutParams tglHideBalloonLayoutParams =
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
        // Built the same way as the full-screen toggle slot: 80dp by 35dp, centered, with a 5dp
        // left margin and 5dp vertical padding.
        tglHideBalloon.setLayoutParams(tglHideBalloonLayoutParams);
        tglHideBalloon.setBackgroundColor(0xffdadada);
        tglHideBalloonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        tglHideBalloonLayoutParams.height = dpToPx(35);
        tglHideBalloonLayoutParams.leftMargin = dpToPx(5);
        tglHideBalloonLayoutParams.width = dpToPx(80);
        tglHideBalloon.setPadding(
        		tglHideBalloon.getPaddingLeft(),
        		tglHideBalloon.getPaddingTop(),
        		tglHideBalloon.getPaddingRight(),
        		dpToPx(5));
        tglHideBalloon.setPadding(
        		tglHideBalloon.getPaddingLeft(),
        		dpToPx(5),
        		tglHideBalloon.getPaddingRight(),
        		tglHideBalloon.getPaddingBottom());
        tglHideBalloon.setId(IdRegistry.idFor("tglHideBalloon"));
        /* 
         * Bubble size row
         */
        final LinearLayout rowBubbleSize = new LinearLayout(c);
        final LinearLayout.LayoutParams rowBubbleSizeLayoutParams =
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
        rowBubbleSize.setLayoutParams(rowBubbleSizeLayoutParams);
        rowBubbleSize.setBackgroundColor(0xffffffff);
        rowBubbleSizeLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        rowBubbleSizeLayoutParams.topMargin = dpToPx(1);
        rowBubbleSizeLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Four calls build the padding one side at a time, each re-reading the others: bottom
        // 15dp, left 10dp, right 10dp, then top 15dp. The result is 10, 15, 10, 15 (left, top,
        // right, bottom).
        rowBubbleSize.setPadding(
        		rowBubbleSize.getPaddingLeft(),
        		rowBubbleSize.getPaddingTop(),
        		rowBubbleSize.getPaddingRight(),
        		dpToPx(15));
        rowBubbleSize.setPadding(
        		dpToPx(10),
        		rowBubbleSize.getPaddingTop(),
        		rowBubbleSize.getPaddingRight(),
        		rowBubbleSize.getPaddingBottom());
        rowBubbleSize.setPadding(
        		rowBubbleSize.getPaddingLeft(),
        		rowBubbleSize.getPaddingTop(),
        		dpToPx(10),
        		rowBubbleSize.getPaddingBottom());
        rowBubbleSize.setPadding(
        		rowBubbleSize.getPaddingLeft(),
        		dpToPx(15),
        		rowBubbleSize.getPaddingRight(),
        		rowBubbleSize.getPaddingBottom());
        rowBubbleSize.setWeightSum(1.0f);
        rowBubbleSize.setId(IdRegistry.idFor("rowBubbleSize"));
        /* 
         * Bubble size label
         */
        final TextView tvSelectBubbleSize = new TextView(c);
        final LinearLayout.LayoutParams tvSelectBubbleSizeLayoutParams =
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
        tvSelectBubbleSize.setLayoutParams(tvSelectBubbleSizeLayoutParams);
        // The label and the value both carry weight 1 and are both centered vertically in the row.
        tvSelectBubbleSizeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        tvSelectBubbleSizeLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvSelectBubbleSizeLayoutParams.weight = 1.0f;
        tvSelectBubbleSizeLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvSelectBubbleSize.setText((java.lang.String)"Bubble Size");
        tvSelectBubbleSize.setTextColor(0xff000000);
        tvSelectBubbleSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        tvSelectBubbleSize.setId(IdRegistry.idFor("tvSelectBubbleSize"));
        /* 
         * Bubble size value
         */
        final TextView txtBblSize = new TextView(c);
        final LinearLayout.LayoutParams txtBblSizeLayoutParams =
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
        txtBblSize.setLayoutParams(txtBblSizeLayoutParams);
        // This centers the text inside the value view; the layout gravity below places the view
        // itself within the row.
        txtBblSize.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        txtBblSizeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        txtBblSizeLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        txtBblSizeLayoutParams.weight = 1.0f;
        txtBblSizeLayoutParams.width = dpToPx(80);
        txtBblSize.setSingleLine(true);
        txtBblSize.setText((java.lang.String)"Small");
        txtBblSize.setTextColor(0xff555555);
        // Unlike the 16sp labels, this size is in dp, so it does not follow the user's font scale.
        txtBblSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        txtBblSize.setId(IdRegistry.idFor("txtBblSize"));
        /* 
         * Version row
         */
        final LinearLayout rowVersion = new LinearLayout(c);
        final LinearLayout.LayoutParams rowVersionLayoutParams =
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
        rowVersion.setLayoutParams(rowVersionLayoutParams);
        rowVersion.setBackgroundColor(0xffffffff);
        // Row gravity centers both version views vertically.
        rowVersion.setGravity(Gravity.CENTER_VERTICAL);
        rowVersionLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        rowVersionLayoutParams.topMargin = dpToPx(1);
        rowVersionLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Same four-step padding as the bubble size row, ending at 10dp on the sides and 15dp on
        // top and bottom.
        rowVersion.setPadding(
        		rowVersion.getPaddingLeft(),
        		rowVersion.getPaddingTop(),
        		rowVersion.getPaddingRight(),
        		dpToPx(15));
        rowVersion.setPadding(
        		dpToPx(10),
        		rowVersion.getPaddingTop(),
        		rowVersion.getPaddingRight(),
        		rowVersion.getPaddingBottom());
        rowVersion.setPadding(
        		rowVersion.getPaddingLeft(),
        		rowVersion.getPaddingTop(),
        		dpToPx(10),
        		rowVersion.getPaddingBottom());
        rowVersion.setPadding(
        		rowVersion.getPaddingLeft(),
        		dpToPx(15),
        		rowVersion.getPaddingRight(),
        		rowVersion.getPaddingBottom());
        rowVersion.setWeightSum(1.0f);
        rowVersion.setId(IdRegistry.idFor("rowVersion"));
        /* 
         * Version label
         */
        final TextView lblVersion = new TextView(c);
        final LinearLayout.LayoutParams lblVersionLayoutParams =
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
        lblVersion.setLayoutParams(lblVersionLayoutParams);
        lblVersionLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lblVersionLayoutParams.weight = 1.0f;
        // Zero width with weight 1 gives the label exactly the space left after tvVersion wraps
        // its text.
        lblVersionLayoutParams.width = dpToPx(0);
        lblVersion.setText((java.lang.String)"Zentania SDK Version");
        lblVersion.setTextColor(0xff000000);
        lblVersion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        lblVersion.setId(IdRegistry.idFor("lblVersion"));
        /* 
         * Version value
         */
        final TextView tvVersion = new TextView(c);
        final LinearLayout.LayoutParams tvVersionLayoutParams =
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT,
        				LinearLayout.LayoutParams.MATCH_PARENT);
        tvVersion.setLayoutParams(tvVersionLayoutParams);
        tvVersionLayoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        tvVersionLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvVersionLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvVersion.setText((java.lang.String)"v0.5.0.108");
        tvVersion.setTextColor(0xffaaaaaa);
        tvVersion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        tvVersion.setId(IdRegistry.idFor("tvVersion"));

        // The tree is assembled only after all params are set: four rows go into SettingsArea,
        // each with its label and control, and SettingsArea then goes into the ScrollView, which
        // goes into this root.
        SettingsArea.addView(rowFullScreen);
        rowFullScreen.addView(tvFullScreen);
        rowFullScreen.addView(tglFullScreen);
        SettingsArea.addView(rowHideBalloon);
        rowHideBalloon.addView(tvHideBalloon);
        rowHideBalloon.addView(tglHideBalloon);
        SettingsArea.addView(rowBubbleSize);
        rowBubbleSize.addView(tvSelectBubbleSize);
        rowBubbleSize.addView(txtBblSize);
        SettingsArea.addView(rowVersion);
        rowVersion.addView(lblVersion);
        rowVersion.addView(tvVersion);

        // The toggle slots hold the switches; their state is kept in SearchPrefs.
        final SearchPrefs prefs = SearchPrefs.getInstance(c);
        // SearchPrefs keeps one shared instance, so c is used there only if no instance exists
        // yet.
        final ToggleSwitch swFullScreen = new ToggleSwitch(c);
        // When nothing is stored, SearchPrefs falls back to a device check that yields true if the
        // device lacks either the app widgets or the USB accessory feature.
        swFullScreen.setChecked(prefs.isFullScreenEnabled());
        swFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written and committed before the listener runs, so a listener
                // that reads SearchPrefs already sees the new value.
                prefs.setFullScreenEnabled(swFullScreen.isChecked());
                // settingsListener is read at click time, so it may be null or may be set after
                // construction.
                if (settingsListener != null) {
                    settingsListener.onFullScreenSettingChanged(swFullScreen.isChecked());
                }
            }
        });
        // MATCH_PARENT makes the switch fill the 80dp by 35dp slot, inside its padding.
        tglFullScreen.addView(swFullScreen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final ToggleSwitch swBalloon = new ToggleSwitch(c);
        // Balloons default to enabled when nothing is stored.
        swBalloon.setChecked(prefs.isBalloonEnabled());
        swBalloon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.setBalloonEnabled(swBalloon.isChecked());
                if (settingsListener != null) {
                    settingsListener.onBalloonSettingChanged(swBalloon.isChecked());
                }
            }
        });
        tglHideBalloon.addView(swBalloon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        vwSettings.addView(SettingsArea);

        this.addView(vwSettings);
        /* Convert our layout params to the parent's own LayoutParams type */
        if(p != null)
        {
	        // Starting from the parent's class, each pass tries to load a nested class named
	        // canonical name plus $LayoutParams. For example, a custom FrameLayout subclass
	        // without its own LayoutParams fails the lookup and moves up to FrameLayout, which
	        // yields FrameLayout.LayoutParams.
	        ViewGroup.LayoutParams params = null;
			Class vgCls = p.getClass();
			while(true)
			{
				Class lpCls = null;
				try
				{
					if(vgCls != null)
					{
						lpCls = Class.forName(vgCls.getCanonicalName() + "$LayoutParams");
					}
				}
				catch (Exception e)
				{
					// A failed lookup moves one class up; ViewGroup declares LayoutParams, so the
					// walk ends there at the latest.
					vgCls = vgCls.getSuperclass();
					continue;
				}
				try
				{
					// The found class is built with its copy constructor from the current
					// MarginLayoutParams. If that class has no constructor taking
					// ViewGroup.LayoutParams, or the constructor throws, construction fails with
					// the RuntimeException below rather than trying a superclass.
					params = (ViewGroup.LayoutParams) lpCls
							.getDeclaredConstructor(ViewGroup.LayoutParams.class)
							.newInstance(this.getLayoutParams());
					// Replacing the MarginLayoutParams makes the root's params match p's own type.
					setLayoutParams(params);
					break;
				}
				catch (Exception e)
				{
					throw new RuntimeException("failed to create layout params for root " + p);
				}
			}
        }
    }

    /**
     * Optional; while it is null, the toggles only update SearchPrefs.
     */
    SettingsListener settingsListener;

    void setSettingsListener(SettingsListener settingsListener) {
        this.settingsListener = settingsListener;
    }

    /**
     * Multiplies by the display density and truncates the result; for example, 5dp at density 1.5
     * gives 7.5, returned as 7.
     */
    public int dpToPx(int dp)
    {
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, metrics);
    }
    
    /**
     * Same conversion in sp, which also scales by the user's font size setting; for example, 16sp
     * at density 2 with font scale 1.15 gives 36.8, returned as 36.
     */
    public int spToPx(int sp)
    {
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) sp, metrics);
    }
    
    public View findViewByName(String name)
    {
        final Integer i = IdRegistry.ids.get(name);
        // Returns null for a name IdRegistry does not know; a known id is searched only within
        // this view's subtree, so it also yields null when that view is not here.
        final View v = (i != null) ? findViewById(i) : null; 
        return v;
    }
}
