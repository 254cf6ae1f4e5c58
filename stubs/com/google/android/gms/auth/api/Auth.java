/* Stand-in for Google Play games sign-in and leaderboards, which are not served here (see README). */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        /** A result whose intent carries an account signs that account in; any other fails. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String name = data == null ? null : data.getStringExtra(GoogleSignIn.EXTRA_ACCOUNT);
            if (name == null) return new GoogleSignInResult(null);
            GoogleSignIn.lastSignedInAccount = new GoogleSignInAccount(name);
            return new GoogleSignInResult(GoogleSignIn.lastSignedInAccount);
        }
    }
}
