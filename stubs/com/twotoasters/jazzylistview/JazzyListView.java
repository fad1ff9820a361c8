// Stand-in for the JazzyListView UI library (not served): a ListView; the scroll-in effects of
// the library are not reproduced.
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class JazzyListView extends ListView {
    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
