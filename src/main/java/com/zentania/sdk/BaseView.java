package com.zentania.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/** A panel shown in the sidebar's app area; back steps inside it while it can. */
abstract class BaseView extends FrameLayout {
    BaseView(Context context) {
        super(context);
    }

    /** Steps back inside the panel; false when there is nowhere to go back to. */
    public boolean goBack() {
        return false;
    }
}
