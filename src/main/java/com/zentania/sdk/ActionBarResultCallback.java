/*
 * Passes each activity result unchanged to the activity's dispatchActivityResult, which then calls
 * the activity's protected onActivityResult.
 */
package com.zentania.sdk;

import android.content.Intent;

class ActionBarResultCallback implements ActivityResultListener {

    final ZentaniaActionBarActivity activity;

    ActionBarResultCallback(final ZentaniaActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        activity.dispatchActivityResult(requestCode, resultCode, data);
    }
}
