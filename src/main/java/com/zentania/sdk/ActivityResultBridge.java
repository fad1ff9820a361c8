/*
 * Forwards each activity result to the owning activity through dispatchActivityResult, because
 * this listener cannot call the protected onActivityResult directly.
 */
package com.zentania.sdk;

import android.content.Intent;

/** Forwards onActivityResult callbacks to the activity subclass */
class ActivityResultBridge implements ActivityResultListener {
    final ZentaniaBaseActivity owner;
    ActivityResultBridge(ZentaniaBaseActivity owner) {
        this.owner = owner;
    }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        owner.dispatchActivityResult(requestCode, resultCode, data);
    }
}
