package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' entry point: makes trackers, which keep their hits in memory.
 * Nothing leaves the machine, so the dispatch settings have nothing to act on.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics s_Instance;

    private final Logger m_Logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (s_Instance == null) {
            s_Instance = new GoogleAnalytics();
        }
        return s_Instance;
    }

    public Logger getLogger() {
        return m_Logger;
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public void setDryRun(boolean dryRun) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public static class Logger {
        public void setLogLevel(int level) {
        }
    }
}
