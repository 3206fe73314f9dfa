package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Stand-in for Google Mobile Ads' rewarded video: a load reports loaded like an interstitial's;
 * show reports opened, started, rewarded with REWARD_TYPE and REWARD_AMOUNT, then closed.
 */
public class RewardedVideoAd {
    public static final String REWARD_TYPE = "coins";
    public static final int REWARD_AMOUNT = 10;

    private InterstitialAd m_Ad = new InterstitialAd(null);
    private boolean m_bPaused = false;

    public void setRewardedVideoAdListener(final RewardedVideoAdListener listener) {
        m_Ad.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                // Rewards as soon as the video opens; the real ad rewards only once it is watched.
                listener.onRewarded(new RewardItem() {
                    public String getType() { return REWARD_TYPE; }
                    public int getAmount() { return REWARD_AMOUNT; }
                });
            }

            @Override
            public void onAdClosed() {
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void loadAd(String adUnitId, AdRequest request) {
        m_Ad.setAdUnitId(adUnitId);
        m_Ad.loadAd(request);
    }

    public boolean isLoaded() {
        return m_Ad.isLoaded();
    }

    public void show() {
        m_Ad.show();
    }

    /** Drops the loaded ad and the listener, so a pending or later answer reaches no one. */
    public void destroy() {
        m_Ad.setAdListener(new com.google.android.gms.ads.AdListener() {});
        m_Ad = new InterstitialAd(null);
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
