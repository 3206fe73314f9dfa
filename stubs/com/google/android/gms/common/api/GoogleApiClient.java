package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' API client: the games connection that the sign-in helper
 * connects for a player, with or without the snapshot (cloud save) API.
 */
public class GoogleApiClient {
    private final boolean m_bSnapshots;
    private String m_strPlayerId;

    public GoogleApiClient(boolean snapshots) {
        m_bSnapshots = snapshots;
    }

    public boolean hasSnapshots() {
        return m_bSnapshots;
    }

    /**
     * Connects at once, unlike the real client, which connects asynchronously.
     */
    public void connect(String playerId) {
        m_strPlayerId = playerId;
    }

    public void disconnect() {
        m_strPlayerId = null;
    }

    public boolean isConnected() {
        return m_strPlayerId != null;
    }

    /** The status of a call made through this client; like the service, it throws when not connected. */
    public Status callStatus() {
        if (!isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return new Status(Status.SUCCESS, "Success");
    }

    /** The signed-in player's id, or null when not connected. */
    public String getPlayerId() {
        return m_strPlayerId;
    }
}
