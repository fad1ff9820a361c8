package com.zentania.sdk;

import android.content.Intent;

/** Receives the result of an activity started for a result on behalf of a hosted activity. */
interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
