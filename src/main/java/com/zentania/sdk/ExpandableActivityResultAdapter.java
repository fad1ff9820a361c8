/*
 * Passes results to the activity's dispatchActivityResult bridge, because onActivityResult is
 * protected and this class cannot call it; MiniAppHost receives this adapter at creation.
 */
package com.zentania.sdk;

import android.content.Intent;

class ExpandableActivityResultAdapter implements ActivityResultListener {
    final ZentaniaExpandableActivity activity;

    ExpandableActivityResultAdapter(ZentaniaExpandableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        activity.dispatchActivityResult(requestCode, resultCode, intent);
    }
}
