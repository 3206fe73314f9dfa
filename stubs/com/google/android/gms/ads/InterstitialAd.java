package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' interstitial: a load reports loaded to its listener; show reports
 * opened, then closed, and uses the loaded ad up.
 */
public class InterstitialAd {
    private AdListener m_Listener = new AdListener() {};
    private boolean m_bLoaded = false;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored; the real load throws without an id.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        m_Listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.load(() -> {
            m_bLoaded = true;
            m_Listener.onAdLoaded();
        }, m_Listener::onAdFailedToLoad);
    }

    public boolean isLoaded() {
        return m_bLoaded;
    }

    public void show() {
        if (m_bLoaded) {
            m_bLoaded = false;
            MobileAds.post(() -> {
                m_Listener.onAdOpened();
                m_Listener.onAdClosed();
            });
        }
    }
}
