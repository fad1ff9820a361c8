// Stand-in for Facebook Audience Network's banner view (an ad service: not rebuilt), under the
// obfuscated name the app calls: g(context, placementId, size), a() = load, b() = destroy.
// It loads nothing and shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class g extends FrameLayout {
    public g(Context context, String placementId, f size) {
        super(context);
    }

    public void a() {
    }

    public void b() {
    }
}
