/* Stand-in for Google Play games sign-in and leaderboards, which are not served here (see README). */
package com.google.android.gms.auth.api.signin;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignInAccount {
    final String name;
    /** The player's best score on each leaderboard id. */
    public final Map<String, Long> bestScores = new HashMap<>();

    public GoogleSignInAccount(String name) {
        this.name = name;
    }
}
