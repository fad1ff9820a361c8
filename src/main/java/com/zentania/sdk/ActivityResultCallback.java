/*
 * Passes each activity result unchanged to the activity's dispatchActivityResult, which then calls
 * its protected onActivityResult.
 */
package com.zentania.sdk;

import android.content.Intent;

class ActivityResultCallback implements ActivityResultListener {

    final ZentaniaActivity activity;

    ActivityResultCallback(final ZentaniaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        activity.dispatchActivityResult(requestCode, resultCode, data);
    }
}
