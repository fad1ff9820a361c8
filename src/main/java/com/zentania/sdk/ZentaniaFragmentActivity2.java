/*
 * Adapts an ActionBarSherlock fragment activity to ZentaniaHost by routing lifecycle callbacks,
 * back and move-to-back handling, startActivityForResult and the host queries to a MiniAppHost
 * created in onCreate. The helper is given one object that calls the superclass versions of the
 * overridden methods and one that passes results to this activity's onActivityResult. Any override
 * here used before super.onCreate would meet a null helper.
 */
package com.zentania.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.actionbarsherlock.app.SherlockFragmentActivity;

abstract class ZentaniaFragmentActivity2 extends SherlockFragmentActivity implements ZentaniaHost {
    private MiniAppHost helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so overrides called during the superclass setup already
        // find a helper.
        helper = new MiniAppHost(this, new SuperCallDelegate(), new ActivityResultForwarder());
        super.onCreate(savedInstanceState);
        // The Bundle is null on a first launch and holds the saved state after the activity is
        // recreated.
        helper.onHostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        helper.onResume();
    }

    @Override
    public void onBackPressed() {
        // super is left out here. The platform's back handling is reached only through the
        // delegate's superOnBackPressed.
        helper.onBackPressed();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return helper.requestClose(nonRoot);
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, so the helper runs while the activity is still intact.
        helper.onPause();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.onHostStop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        helper.onHostDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.onSessionEnd();
    }

    @Override
    protected void onRestart() {
        // The only callback that calls the helper before super.
        helper.onHostStart();
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        helper.onNewIntent(intent);
    }

    @Override
    public long getZentaniaAppId() {
        return helper.getSessionId();
    }

    @Override
    public boolean isStartedByZentania() {
        return helper.isMiniApp();
    }

    @Override
    public void makeDialogZentaniaCompatible(Dialog dialog) {
        helper.attachDialog(dialog);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        helper.startProxiedActivity(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Both overloads end up in startProxiedActivity, and this one passes null options.
        helper.startProxiedActivity(intent, requestCode, null);
    }

    /**
     * Gives the helper access to the superclass implementations of the methods this activity overrides.
     */
    private class SuperCallDelegate implements ActivityCallbacks {
        @Override
        public void superStartActivityForResultWithOptions(Intent intent, int requestCode, Bundle options) {
            // Calling super here keeps the helper from looping back into this class's own
            // startActivityForResult override.
            ZentaniaFragmentActivity2.super.startActivityForResult(intent, requestCode, options);
        }

        @Override
        public void superStartActivityForResult(Intent intent, int requestCode) {
            ZentaniaFragmentActivity2.super.startActivityForResult(intent, requestCode);
        }

        @Override
        public void superOnBackPressed() {
            ZentaniaFragmentActivity2.super.onBackPressed();
        }

        @Override
        public boolean superMoveTaskToBack(boolean fromSystem) {
            // fromSystem is passed straight on as the nonRoot argument.
            return ZentaniaFragmentActivity2.super.moveTaskToBack(fromSystem);
        }

        @Override
        public boolean superOnCreateOptionsMenu(Menu menu) {
            // Skips any subclass override and reaches SherlockFragmentActivity's menu creation.
            return ZentaniaFragmentActivity2.super.onCreateOptionsMenu(menu);
        }
    }

    /**
     * Forwards activity results delivered through the helper to this activity.
     */
    private class ActivityResultForwarder implements ActivityResultListener {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Virtual dispatch sends the result to the subclass's onActivityResult when a subclass
            // overrides it.
            ZentaniaFragmentActivity2.this.onActivityResult(requestCode, resultCode, data);
        }
    }
}
