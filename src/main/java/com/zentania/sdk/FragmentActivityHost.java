/*
 * ActivityCallbacks for ZentaniaFragmentActivity: each method calls the matching super bridge, so
 * the FragmentActivity implementation runs without re-entering the overrides that hand work to
 * MiniAppHost. superStartActivityForResultWithOptions lands on the three-argument overload.
 * MiniAppHost gets this object in the activity's onCreate.
 */
package com.zentania.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

class FragmentActivityHost implements ActivityCallbacks {
    final ZentaniaFragmentActivity activity;

    FragmentActivityHost(ZentaniaFragmentActivity activity) {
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
