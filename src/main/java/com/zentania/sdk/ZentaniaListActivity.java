/*
 * Abstract ListActivity base that routes lifecycle events, back presses, moveTaskToBack and
 * startActivityForResult to a MiniAppHost built in onCreate with ListActivityHost and
 * ListActivityResultAdapter. Each callback calls a differently named delegate method:
 * onStart→onResume, onResume→onSessionEnd, onPause→onHostStop, onStop→onHostDestroy,
 * onDestroy→onPause, onRestart→onHostStart. Changes must respect this pairing rather than the
 * names.
 */
package com.zentania.sdk;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

abstract class ZentaniaListActivity extends ListActivity implements ZentaniaHost {
    private MiniAppHost delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate must exist before super.onCreate so overrides reached during framework
        // creation do not find it null; onHostCreate follows creation.
        delegate = new MiniAppHost(this, new ListActivityHost(this), new ListActivityResultAdapter(this));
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
        // No super call; MiniAppHost owns back handling and can reach the default via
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
        // This and onDestroy call the delegate before super; the remaining callbacks call it
        // after.
        delegate.onHostStart();
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(intent);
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
        // Both overloads end in startProxiedActivity, with null options for this one.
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
     * Needed because onActivityResult is protected and the result adapter cannot call it directly.
     */
    void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        onActivityResult(requestCode, resultCode, intent);
    }
}
