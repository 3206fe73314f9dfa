package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' tracker: each hit it sends gets its tracking id ("&tid") and the
 * fields set on the tracker, and is kept in memory instead of leaving the machine.
 */
public class Tracker {
    private final Map<String, String> m_Fields = new HashMap<String, String>();
    private final List<Map<String, String>> m_Hits = new ArrayList<Map<String, String>>();
    private boolean m_bAdvertisingIdCollection = false;

    Tracker(String trackingId) {
        m_Fields.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        m_Fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        m_bAdvertisingIdCollection = enabled;
    }

    public boolean isAdvertisingIdCollectionEnabled() {
        return m_bAdvertisingIdCollection;
    }

    /**
     * Ignored; the real tracker installs a handler that reports uncaught exceptions.
     */
    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void setSessionTimeout(long sessionTimeout) {
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(m_Fields);
        hit.putAll(params);
        m_Hits.add(hit);
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getHits() {
        return m_Hits;
    }
}
