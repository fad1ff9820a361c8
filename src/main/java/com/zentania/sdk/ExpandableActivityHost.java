/*
 * Implements ActivityCallbacks for ZentaniaExpandableActivity by forwarding each call to the
 * activity's super bridges, which run the framework versions; the options variant maps to the
 * three-argument overload. MiniAppHost receives this object so it can reach default behaviour,
 * because calling the activity's public overrides instead would route straight back into the
 * delegate.
 */
package com.zentania.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

class ExpandableActivityHost implements ActivityCallbacks {
    final ZentaniaExpandableActivity activity;

    ExpandableActivityHost(ZentaniaExpandableActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean superMoveTaskToBack(boolean nonRoot) {
        return this.activity.superMoveTaskToBack(nonRoot);
    }

    @Override
    public void superOnBackPressed() {
        this.activity.superOnBackPressed();
    }

    @Override
    public boolean superOnCreateOptionsMenu(Menu menu) {
        return this.activity.superOnCreateOptionsMenu(menu);
    }

    @Override
    public void superStartActivityForResult(Intent intent, int requestCode) {
        this.activity.superStartActivityForResult(intent, requestCode);
    }

    @Override
    public void superStartActivityForResultWithOptions(Intent intent, int requestCode, Bundle options) {
        this.activity.superStartActivityForResult(intent, requestCode, options);
    }
}
