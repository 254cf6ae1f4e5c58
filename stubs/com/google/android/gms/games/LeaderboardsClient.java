/* Stand-in for Google Play games sign-in and leaderboards, which are not served here (see README). */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Keeps the best score per leaderboard id. */
    public void submitScore(String leaderboardId, long score) {
        Long best = account.bestScores.get(leaderboardId);
        if (best == null || score > best) account.bestScores.put(leaderboardId, score);
    }

    /** The leaderboard screen's intent, carrying each leaderboard's best score as an extra. */
    public Task<Intent> getAllLeaderboardsIntent() {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
        for (Map.Entry<String, Long> entry : account.bestScores.entrySet())
            intent.putExtra(entry.getKey(), (long) entry.getValue());
        return new Task<>(intent);
    }
}
