package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view: a loaded banner shows as a plain solid block; a
 * destroyed one loads and shows nothing.
 */
public class AdView extends View {
    private static final int LOADED_COLOR = Color.rgb(255, 193, 7);

    private AdSize m_AdSize;
    private AdListener m_Listener = new AdListener() {};
    private boolean m_bDestroyed = false;
    private boolean m_bPaused = false;

    public AdView(Context context) {
        super(context);
    }

    /**
     * setAdUnitId ignores its argument in this stub, unlike Google Mobile Ads, where the id
     * chooses which ad unit loadAd requests.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        m_AdSize = adSize;
    }

    public AdSize getAdSize() {
        return m_AdSize;
    }

    public void setAdListener(AdListener listener) {
        m_Listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (m_bDestroyed) {
            return;
        }
        MobileAds.load(() -> {
            if (!m_bDestroyed) {
                setBackgroundColor(LOADED_COLOR);
                m_Listener.onAdLoaded();
            }
        }, m_Listener::onAdFailedToLoad);
    }

    public void destroy() {
        m_bDestroyed = true;
        setBackground(null);
    }

    public void pause() {
        m_bPaused = true;
    }

    public void resume() {
        m_bPaused = false;
    }

    public boolean isPaused() {
        return m_bPaused;
    }
}
