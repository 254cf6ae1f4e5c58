/* Stand-in for Google Play games sign-in and leaderboards, which are not served here (see README). */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    /** The extra of a sign-in result that names the account. */
    public static final String EXTRA_ACCOUNT = "account";
    /** Nobody until a sign-in result with an account comes back. */
    public static GoogleSignInAccount lastSignedInAccount = null;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
