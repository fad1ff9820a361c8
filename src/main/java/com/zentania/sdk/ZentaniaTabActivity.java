/*
 * Base tab activity that hands its lifecycle, back handling, closing, dialog setup and
 * startActivityForResult calls to a MiniAppHost. One inner forwarder lets the helper call the
 * TabActivity implementations without looping back into these overrides. The other passes activity
 * results on to this activity. The helper exists only from onCreate on, and every later callback
 * relies on it.
 */
package com.zentania.sdk;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

abstract class ZentaniaTabActivity extends TabActivity implements ZentaniaHost {
    private MiniAppHost lifecycleHelper;

    /**
     * Each method calls the TabActivity version through ZentaniaTabActivity.super, which skips
     * this class's overrides that would route straight back into the helper.
     */
    class TabSuperCallForwarder implements ActivityCallbacks {

        final ZentaniaTabActivity activity;

        TabSuperCallForwarder(ZentaniaTabActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean superMoveTaskToBack(boolean nonRoot) {
            return ZentaniaTabActivity.super.moveTaskToBack(nonRoot);
        }

        @Override
        public void superOnBackPressed() {
            ZentaniaTabActivity.super.onBackPressed();
        }

        @Override
        public boolean superOnCreateOptionsMenu(Menu menu) {
            return ZentaniaTabActivity.super.onCreateOptionsMenu(menu);
        }

        @Override
        public void superStartActivityForResult(Intent intent, int requestCode) {
            ZentaniaTabActivity.super.startActivityForResult(intent, requestCode);
        }

        @Override
        public void superStartActivityForResultWithOptions(Intent intent, int requestCode, Bundle options) {
            ZentaniaTabActivity.super.startActivityForResult(intent, requestCode, options);
        }
    }

    class TabActivityResultForwarder implements ActivityResultListener {

        final ZentaniaTabActivity activity;

        TabActivityResultForwarder(ZentaniaTabActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            activity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any override reached while the superclass creates the
        // activity already has a helper; onHostCreate follows once the superclass is done.
        lifecycleHelper = new MiniAppHost(this, new TabSuperCallForwarder(this), new TabActivityResultForwarder(this));
        super.onCreate(savedInstanceState);
        lifecycleHelper.onHostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // The lifecycle overrides call helper methods whose names differ from the callbacks:
        // onStart calls onResume, onResume calls onSessionEnd, onPause calls onHostStop, onStop
        // calls onHostDestroy and onDestroy calls onPause.
        super.onStart();
        lifecycleHelper.onResume();
    }

    @Override
    public void onBackPressed() {
        // The default back action is skipped unless the helper calls superOnBackPressed.
        lifecycleHelper.onBackPressed();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // The helper decides the result; the real moveTaskToBack is reachable only through
        // superMoveTaskToBack.
        return lifecycleHelper.requestClose(nonRoot);
    }

    @Override
    protected void onDestroy() {
        lifecycleHelper.onPause();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.onHostStop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.onHostDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.onSessionEnd();
    }

    @Override
    protected void onRestart() {
        // In this method and in onDestroy the helper runs before the superclass callback rather
        // than after it.
        lifecycleHelper.onHostStart();
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifecycleHelper.onNewIntent(intent);
    }

    @Override
    public long getZentaniaAppId() {
        return lifecycleHelper.getSessionId();
    }

    @Override
    public boolean isStartedByZentania() {
        return lifecycleHelper.isMiniApp();
    }

    @Override
    public void makeDialogZentaniaCompatible(Dialog dialog) {
        lifecycleHelper.attachDialog(dialog);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches go through the helper, which holds the forwarder with the superclass start
        // methods; the two-argument form passes null options.
        lifecycleHelper.startProxiedActivity(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        lifecycleHelper.startProxiedActivity(intent, requestCode, null);
    }

}
