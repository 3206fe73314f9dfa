package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play games services' leaderboards: each leaderboard keeps the best score
 * submitted by a signed-in player, in memory.
 */
public class Leaderboards {
    public static final String ACTION_SHOW = "games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    public interface SubmitScoreResult extends Result {
    }

    private final Map<String, Long> m_Scores = new HashMap<String, Long>();

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        final Status status = client.callStatus();
        // Keeps the larger score, though a real leaderboard may rank lower scores as better.
        m_Scores.put(leaderboardId, Math.max(score, getScore(leaderboardId)));
        return new PendingResult<SubmitScoreResult>(() -> status);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_SHOW).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    /** The best score of that leaderboard, Long.MIN_VALUE when none was submitted. */
    public long getScore(String leaderboardId) {
        return m_Scores.containsKey(leaderboardId) ? m_Scores.get(leaderboardId) : Long.MIN_VALUE;
    }
}
