// Stand-in for Google Sign-In's recoverable auth error (play-services-auth, not served); the served
// GoogleAccountCredential catches it. Nothing here throws it.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
