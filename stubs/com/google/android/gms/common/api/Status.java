package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' status of a call: 0 is success, 4 a call that needs a
 * signed-in player.
 */
public final class Status {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int m_nCode;
    private final String m_strMessage;

    public Status(int code, String message) {
        m_nCode = code;
        m_strMessage = message;
    }

    public int getStatusCode() {
        return m_nCode;
    }

    public String getStatusMessage() {
        return m_strMessage;
    }
}
