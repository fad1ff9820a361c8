// Stand-in for Google Sign-In's auth error (play-services-auth, not served; see GoogleAuthUtil).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
