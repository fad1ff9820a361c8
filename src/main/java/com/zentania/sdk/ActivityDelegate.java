/*
 * Forwards each ActivityCallbacks call to the matching super* method of one ZentaniaActivity. Code
 * that holds only the interface can therefore still reach the framework's own back, menu, task and
 * start-for-result behaviour, which the activity's public overrides send to its host instead. It
 * keeps no state besides that activity.
 */
package com.zentania.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

class ActivityDelegate implements ActivityCallbacks {

    final ZentaniaActivity activity;

    ActivityDelegate(final ZentaniaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean superMoveTaskToBack(final boolean nonRoot) {
        return activity.superMoveTaskToBack(nonRoot);
    }

    @Override
    public void superOnBackPressed() {
        activity.superOnBackPressed();
    }

    @Override
    public boolean superOnCreateOptionsMenu(final Menu menu) {
        return activity.superOnCreateOptionsMenu(menu);
    }

    @Override
    public void superStartActivityForResult(final Intent intent, final int requestCode) {
        activity.superStartActivityForResult(intent, requestCode);
    }

    @Override
    public void superStartActivityForResultWithOptions(final Intent intent, final int requestCode, final Bundle options) {
        // The interface's options variant maps to the three-argument overload, while the plain
        // call above keeps the framework's two-argument overload.
        activity.superStartActivityForResult(intent, requestCode, options);
    }
}
