// Stand-in for Google Sign-In's token source (play-services-auth, not served), which the served
// GoogleAccountCredential calls. It hands a made-up token to the signed-in account only (see
// api/signin/GoogleSignIn).
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getEmail().equals(accountName)) {
            throw new GoogleAuthException("not signed in: " + accountName);
        }
        return "token-" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
