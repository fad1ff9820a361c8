package com.zentania.sdk;

import static com.zentania.sdk.IdRegistry.named;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The search panel's layout, built in code: a bar with the text field (editText, deleteBtn) and
 * the search button, a separator line, a spinner and the web view. findView finds each by name.
 */
class ViewLookup extends LinearLayout {
    ViewLookup(Context context, ViewGroup root) {
        super(context);
        setOrientation(VERTICAL);
        int button = (int) ViewUtils.dpToPx(40f, context);
        int padding = (int) ViewUtils.dpToPx(8f, context);
        LinearLayout bar = new LinearLayout(context);
        LinearLayout field = named(new LinearLayout(context), "textFieldView");
        field.addView(named(new EditText(context), "editText"), new LinearLayout.LayoutParams(0, button, 1f));
        View delete = named(new FrameLayout(context), "deleteBtn");
        delete.setPadding(padding, padding, padding, padding);
        field.addView(delete, new LinearLayout.LayoutParams(button, button));
        bar.addView(field, new LinearLayout.LayoutParams(0, button, 1f));
        View search = named(new FrameLayout(context), "button");
        search.setPadding(padding, padding, padding, padding);
        bar.addView(search, new LinearLayout.LayoutParams(button, button));
        addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(named(new FrameLayout(context), "seperator"), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addView(named(new ProgressBar(context), "spinner"), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(named(new WebView(context), "webView"), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        if (root != null) {
            root.addView(this);
        }
    }

    View findView(String name) {
        return IdRegistry.find(this, name);
    }
}
