// Stand-in for Google Sign-In's account-picker screen (see GoogleSignIn). It shows nothing: it
// answers RESULT_OK with the account named by the system property "gms.signin.account", or
// RESULT_CANCELED when none is named.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    static final String EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty("gms.signin.account");
        if (email == null) {
            setResult(RESULT_CANCELED);
        } else {
            GoogleSignIn.signInTestAccount(email);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, email));
        }
        finish();
    }
}
