package com.google.ads.mediation.admob;

/**
 * Stand-in for AdMob's own mediation adapter; a request keeps extras under this class.
 */
public class AdMobAdapter {
}
