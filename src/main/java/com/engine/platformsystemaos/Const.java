/*
 * Holds the shared log tag and fixed integer codes named for splash, Google achievements and
 * leaderboards.
 */
package com.engine.platformsystemaos;

public class Const 
{
	public static final String kTag = "playus";
	
	public static final int AR_SPLASH			= 100000;
	public static final int AR_SPLASH_FINISH	= 100001;

    public static final int AR_GOOGLE_ACHIEVEMENTS = 10001;
    public static final int AR_GOOGLE_LEADERBOARD = 10002;
}
