package com.zentania.sdk;

import static com.zentania.sdk.IdRegistry.named;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The sidebar's layout, built in code: the content column (header with back, favicon, title,
 * full-screen, close and menu buttons; the apps area with its loading spinner; the footer with
 * the menu button and the two icon strips), the border and the hide button. findViewByName finds
 * each view by its name through IdRegistry.
 */
class LayoutBuilder extends FrameLayout {
    LayoutBuilder(Context context, ViewGroup root) {
        super(context);
        int bar = dp(48), button = dp(40), pad = dp(8);
        FrameLayout sidebar = named(new FrameLayout(context), "zentania_sidebar");
        LinearLayout content = named(new LinearLayout(context), "zentania_content");
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFEEEEEE);
        LinearLayout header = named(new LinearLayout(context), "zentania_header");
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(0xFFDEDEDE);
        header.addView(named(new FrameLayout(context), "btnBack"), new LinearLayout.LayoutParams(dp(24), bar));
        header.addView(named(new FrameLayout(context), "btnFavicon"), new LinearLayout.LayoutParams(bar, bar));
        TextView title = named(new TextView(context), "zentania_title");
        title.setTextColor(0xFF2B2A28);
        title.setSingleLine(true);
        title.setPadding(pad, 0, pad, 0);
        header.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        for (String name : new String[]{"zentania_btnFullScreen", "zentania_btnCloseMiniApp", "zentania_btnHeaderMenu"}) {
            header.addView(named(new FrameLayout(context), name), new LinearLayout.LayoutParams(button, button));
        }
        content.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bar));
        FrameLayout apps = named(new FrameLayout(context), "zentania_apps_area");
        apps.addView(named(new ProgressBar(context), "zentania_loading"), new FrameLayout.LayoutParams(bar, bar, Gravity.CENTER));
        content.addView(apps, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout footer = named(new LinearLayout(context), "zentania_footer");
        footer.setGravity(Gravity.CENTER_VERTICAL);
        footer.setBackgroundColor(0xFFDEDEDE);
        footer.addView(named(new FrameLayout(context), "zentania_btnMenu"), new LinearLayout.LayoutParams(bar, bar));
        footer.addView(named(new LinearLayout(context), "zentania_altMenu"), new LinearLayout.LayoutParams(0, bar));
        footer.addView(named(new LinearLayout(context), "zentania_navMenu"), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, bar));
        content.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));
        sidebar.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View border = named(new View(context), "zentania_sidebarBorder");
        border.setBackgroundColor(0xFF444444);
        sidebar.addView(border, new FrameLayout.LayoutParams(dp(2), LayoutParams.MATCH_PARENT));
        sidebar.addView(named(new FrameLayout(context), "zentania_btnHideSidebar"),
                new FrameLayout.LayoutParams(button, dp(80), Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        addView(sidebar);
        if (root != null) {
            root.addView(this);
        }
    }

    private int dp(float dp) {
        return (int) ViewUtils.dpToPx(dp, getContext());
    }

    View findViewByName(String name) {
        return IdRegistry.find(this, name);
    }
}
