package com.zentania.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

/**
 * Gives MiniAppHost the framework behaviour of its activity. Calls go to super* methods, so they
 * never loop back into the overrides that route into the host.
 */
class ActivityDelegate implements ActivityCallbacks {

    final ZentaniaActivity activity;

    ActivityDelegate(final ZentaniaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean moveTaskToBack(final boolean nonRoot) {
        return activity.superMoveTaskToBack(nonRoot);
    }

    @Override
    public void onBackPressed() {
        activity.superOnBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return activity.superOnCreateOptionsMenu(menu);
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        activity.superStartActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResultWithBundle(final Intent intent, final int requestCode, final Bundle options) {
        activity.superStartActivityForResult(intent, requestCode, options);
    }
}
