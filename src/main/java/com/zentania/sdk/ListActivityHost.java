/*
 * Forwards every ActivityCallbacks call to the matching super bridge on ZentaniaListActivity,
 * reaching the ListActivity implementation instead of the overrides that delegate to MiniAppHost,
 * which would loop back. The options variant maps to the three-argument overload.
 */
package com.zentania.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

class ListActivityHost implements ActivityCallbacks {
    final ZentaniaListActivity activity;

    ListActivityHost(ZentaniaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean superMoveTaskToBack(boolean nonRoot) {
        return activity.superMoveTaskToBack(nonRoot);
    }

    @Override
    public void superOnBackPressed() {
        activity.superOnBackPressed();
    }

    @Override
    public boolean superOnCreateOptionsMenu(Menu menu) {
        return activity.superOnCreateOptionsMenu(menu);
    }

    @Override
    public void superStartActivityForResult(Intent intent, int requestCode) {
        activity.superStartActivityForResult(intent, requestCode);
    }

    @Override
    public void superStartActivityForResultWithOptions(Intent intent, int requestCode, Bundle options) {
        activity.superStartActivityForResult(intent, requestCode, options);
    }
}
