package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the sample sign-in helper of Google Play games services, over a plain stand-in of
 * the sign-in service: sign-in starts the sign-in screen for a result, and that result, handed to
 * onActivityResult, signs the player named in its EXTRA_PLAYER_ID in when it is RESULT_OK.
 */
public class GameHelper {
    public static final int CLIENT_GAMES = 0x01;
    public static final int CLIENT_PLUS = 0x02;
    public static final int CLIENT_SNAPSHOT = 0x08;

    public static final int RC_SIGN_IN = 9001;
    public static final String ACTION_SIGN_IN = "games.SIGN_IN";
    public static final String EXTRA_PLAYER_ID = "playerId";

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final Activity m_Activity;
    private final GoogleApiClient m_Client;
    private GameHelperListener m_Listener;

    public GameHelper(Activity activity, int clientsToUse) {
        m_Activity = activity;
        m_Client = new GoogleApiClient((clientsToUse & CLIENT_SNAPSHOT) != 0);
    }

    public void setup(GameHelperListener listener) {
        m_Listener = listener;
    }

    /**
     * Ignored here; the real helper turns on its debug logging.
     */
    public void enableDebugLog(boolean enabled) {
    }

    /**
     * Ready before setup here; the real helper builds its client in setup.
     */
    public GoogleApiClient getApiClient() {
        return m_Client;
    }

    public void beginUserInitiatedSignIn() {
        m_Activity.startActivityForResult(new Intent(ACTION_SIGN_IN), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        String strPlayerId = data != null ? data.getStringExtra(EXTRA_PLAYER_ID) : null;
        if (responseCode == Activity.RESULT_OK && strPlayerId != null) {
            m_Client.connect(strPlayerId);
            m_Listener.onSignInSucceeded();
        } else {
            m_Listener.onSignInFailed();
        }
    }

    public boolean isSignedIn() {
        return m_Client.isConnected();
    }

    public void signOut() {
        m_Client.disconnect();
    }

    public void disconnect() {
        m_Client.disconnect();
    }
}
