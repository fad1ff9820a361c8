/*
 * Forwards results through dispatchActivityResult, because onActivityResult is protected;
 * MiniAppHost holds this adapter.
 */
package com.zentania.sdk;

import android.content.Intent;

class ListActivityResultAdapter implements ActivityResultListener {
    final ZentaniaListActivity activity;

    ListActivityResultAdapter(ZentaniaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        activity.dispatchActivityResult(requestCode, resultCode, intent);
    }
}
