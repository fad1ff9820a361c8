package com.zentania.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

/** The framework (super) behaviour of a hosted activity, for MiniAppHost to fall back on. */
interface ActivityCallbacks {
    void superOnBackPressed();

    boolean superMoveTaskToBack(boolean nonRoot);

    void superStartActivityForResult(Intent intent, int requestCode);

    void superStartActivityForResultWithOptions(Intent intent, int requestCode, Bundle options);

    boolean superOnCreateOptionsMenu(Menu menu);
}
