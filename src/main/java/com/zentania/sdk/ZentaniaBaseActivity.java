/*
 * Native activity base that hands its lifecycle, back press, task moves, dialogs and activity
 * starts to a MiniAppHost, and exposes its own base implementations through ActivityCallbackBridge
 * and ActivityResultBridge. The host is created first in onCreate and every later override
 * forwards to it, so those overrides need onCreate to have run.
 */
package com.zentania.sdk;

import android.app.Dialog;
import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

abstract class ZentaniaBaseActivity extends NativeActivity implements ZentaniaHost {
    private MiniAppHost lifecycle;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, while onHostCreate waits until the base activity has
        // finished its own setup.
        lifecycle = new MiniAppHost(this, new ActivityCallbackBridge(this), new ActivityResultBridge(this));
        super.onCreate(savedInstanceState);
        lifecycle.onHostCreate(savedInstanceState);
    }

    @Override protected void onStart() {
        super.onStart();
        lifecycle.onResume();
    }

    /**
     * super is not called; the base back behaviour runs only if the host calls superOnBackPressed
     * through the bridge.
     */
    @Override public void onBackPressed() {
        lifecycle.onBackPressed();
    }

    @Override public boolean moveTaskToBack(boolean nonRoot) {
        return lifecycle.requestClose(nonRoot);
    }

    @Override protected void onDestroy() {
        // Forwarded before super, as in onRestart, unlike the other overrides here which forward
        // after the base call.
        lifecycle.onPause();
        super.onDestroy();
    }

    @Override protected void onPause() {
        super.onPause();
        lifecycle.onHostStop();
    }

    @Override protected void onStop() {
        super.onStop();
        lifecycle.onHostDestroy();
    }

    @Override protected void onResume() {
        super.onResume();
        lifecycle.onSessionEnd();
    }

    @Override protected void onRestart() {
        lifecycle.onHostStart();
        super.onRestart();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifecycle.onNewIntent(intent);
    }

    @Override public long getZentaniaAppId() {
        return lifecycle.getSessionId();
    }

    @Override public boolean isStartedByZentania() {
        return lifecycle.isMiniApp();
    }

    @Override public void makeDialogZentaniaCompatible(Dialog toMod) {
        lifecycle.attachDialog(toMod);
    }

    @Override public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        lifecycle.startProxiedActivity(intent, requestCode, options);
    }

    @Override public void startActivityForResult(Intent intent, int requestCode) {
        // The two-argument form also goes through the host, with null options.
        lifecycle.startProxiedActivity(intent, requestCode, null);
    }

    // Base implementations for the bridges, which bypass the overrides above.

    void superOnBackPressed() {
        super.onBackPressed();
    }

    void superStartActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    void superStartActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    boolean superOnCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    boolean superMoveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }

    /**
     * Lets ActivityResultBridge reach the protected onActivityResult, which classes outside the
     * activity hierarchy cannot call.
     */
    void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
