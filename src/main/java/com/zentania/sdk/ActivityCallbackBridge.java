package com.zentania.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

/** Gives the lifecycle helper access to the activity's base implementations. */
class ActivityCallbackBridge implements ActivityCallbacks {
    /**
     * Each method maps to a super* method, so the helper gets platform behaviour without
     * re-entering the overrides that forward to it.
     */
    final ZentaniaBaseActivity owner;

    ActivityCallbackBridge(ZentaniaBaseActivity owner) {
        this.owner = owner;
    }

    @Override public boolean moveToBack(boolean nonRoot) { return owner.superMoveTaskToBack(nonRoot); }
    @Override public void onBack() { owner.superOnBackPressed(); }
    @Override public boolean createOptionsMenu(Menu menu) { return owner.superOnCreateOptionsMenu(menu); }
    @Override public void startActivityWithResult(Intent intent, int requestCode) { owner.superStartActivityForResult(intent, requestCode); }
    @Override public void startActivityWithOptions(Intent intent, int requestCode, Bundle options) { owner.superStartActivityForResult(intent, requestCode, options); }
}
