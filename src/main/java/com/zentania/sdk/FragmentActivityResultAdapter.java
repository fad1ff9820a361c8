/*
 * Result adapter handed to MiniAppHost; it forwards through dispatchActivityResult, since the
 * protected onActivityResult cannot be called from here.
 */
package com.zentania.sdk;

import android.content.Intent;

class FragmentActivityResultAdapter implements ActivityResultListener {
    final ZentaniaFragmentActivity activity;

    FragmentActivityResultAdapter(ZentaniaFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        activity.dispatchActivityResult(requestCode, resultCode, intent);
    }
}
