package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener of a banner or interstitial; each answer does nothing
 * unless overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
}
