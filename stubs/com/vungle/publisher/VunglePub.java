package com.vungle.publisher;

import android.content.Context;

/**
 * Stand-in for the Vungle ad network's SDK: keeps the app id it was initialised with and whether
 * it is paused.
 */
public class VunglePub {
    private static final VunglePub s_Instance = new VunglePub();

    private String m_strAppId;
    private boolean m_bPaused = false;

    public static VunglePub getInstance() {
        return s_Instance;
    }

    public void init(Context context, String appId) {
        m_strAppId = appId;
    }

    /** The app id given to init, or null before it. */
    public String getAppId() {
        return m_strAppId;
    }

    public void onResume() {
        m_bPaused = false;
    }

    public void onPause() {
        m_bPaused = true;
    }

    public boolean isPaused() {
        return m_bPaused;
    }
}
