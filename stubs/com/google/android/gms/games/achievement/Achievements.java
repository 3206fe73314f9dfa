package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play games services' achievements: steps and unlocks kept in memory by
 * achievement id; calls need a signed-in player.
 */
public class Achievements {
    public static final String ACTION_SHOW = "games.SHOW_ACHIEVEMENTS";

    public interface UpdateAchievementResult extends Result {
    }

    private final Map<String, Integer> m_Steps = new HashMap<String, Integer>();
    private final Set<String> m_Unlocked = new HashSet<String>();

    /**
     * In this stub the count is simply overwritten, so a lower value lowers it and no number of
     * steps unlocks anything; the service only raises steps to at least numSteps.
     */
    public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int numSteps) {
        PendingResult<UpdateAchievementResult> answer = answer(client);
        m_Steps.put(id, numSteps);
        return answer;
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        PendingResult<UpdateAchievementResult> answer = answer(client);
        m_Unlocked.add(id);
        return answer;
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW);
    }

    /** The steps last set for that achievement, 0 when none. */
    public int getSteps(String id) {
        return m_Steps.containsKey(id) ? m_Steps.get(id) : 0;
    }

    public boolean isUnlocked(String id) {
        return m_Unlocked.contains(id);
    }

    private static PendingResult<UpdateAchievementResult> answer(GoogleApiClient client) {
        final Status status = client.callStatus();
        return new PendingResult<UpdateAchievementResult>(() -> status);
    }
}
