/*
 * Adapts the ActivityCallbacks interface onto a ZentaniaBaseActivity, so the lifecycle helper can
 * call the activity's base behaviour for back press, task moves, the options menu and activity
 * starts instead of the activity's own overrides, which route into that helper.
 */
package com.zentania.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

/** Gives the lifecycle helper access to the activity's base implementations. */
class ActivityCallbackBridge implements ActivityCallbacks {
    final ZentaniaBaseActivity owner;

    ActivityCallbackBridge(ZentaniaBaseActivity owner) {
        this.owner = owner;
    }

    @Override public boolean superMoveTaskToBack(boolean nonRoot) { return owner.superMoveTaskToBack(nonRoot); }
    @Override public void superOnBackPressed() { owner.superOnBackPressed(); }
    @Override public boolean superOnCreateOptionsMenu(Menu menu) { return owner.superOnCreateOptionsMenu(menu); }
    @Override public void superStartActivityForResult(Intent intent, int requestCode) { owner.superStartActivityForResult(intent, requestCode); }
    /**
     * The options variant maps onto the three-argument overload.
     */
    @Override public void superStartActivityForResultWithOptions(Intent intent, int requestCode, Bundle options) { owner.superStartActivityForResult(intent, requestCode, options); }
}
