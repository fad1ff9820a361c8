/*
 * Abstract ExpandableListActivity base that hands lifecycle, back handling, task closing and
 * result-starting to a MiniAppHost built in onCreate with this class's callback host and result
 * adapter. Delegate method names differ from the callbacks that call them: onStart calls onResume,
 * onResume calls onSessionEnd, onPause calls onHostStop, onStop calls onHostDestroy, onDestroy
 * calls onPause and onRestart calls onHostStart. Edits must follow this mapping, not the names.
 */
package com.zentania.sdk;

import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

abstract class ZentaniaExpandableActivity extends ExpandableListActivity implements ZentaniaHost {
    private MiniAppHost delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate is built before super.onCreate, so any override the framework runs during
        // creation already finds it non-null; onHostCreate waits until after.
        delegate = new MiniAppHost(this, new ExpandableActivityHost(this), new ExpandableActivityResultAdapter(this));
        super.onCreate(savedInstanceState);
        delegate.onHostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onResume();
    }

    @Override
    public void onBackPressed() {
        // super is not called here; the delegate decides, and it can reach the default through
        // superOnBackPressed.
        delegate.onBackPressed();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return delegate.requestClose(nonRoot);
    }

    @Override
    protected void onDestroy() {
        delegate.onPause();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onHostStop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onHostDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onSessionEnd();
    }

    @Override
    protected void onRestart() {
        // Here and in onDestroy the delegate runs before the framework callback; in the other
        // lifecycle methods it runs after.
        delegate.onHostStart();
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        delegate.onNewIntent(newIntent);
    }

    @Override
    public long getZentaniaAppId() {
        return delegate.getSessionId();
    }

    @Override
    public boolean isStartedByZentania() {
        return delegate.isMiniApp();
    }

    @Override
    public void makeDialogZentaniaCompatible(Dialog dialog) {
        delegate.attachDialog(dialog);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        delegate.startProxiedActivity(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Both overloads go through startProxiedActivity, the two-argument one with null options.
        delegate.startProxiedActivity(intent, requestCode, null);
    }

    // Let the callback classes reach the framework implementations bypassing the overrides above.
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
     * onActivityResult is protected, so the result adapter calls this package-level bridge
     * instead.
     */
    void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        onActivityResult(requestCode, resultCode, intent);
    }
}
