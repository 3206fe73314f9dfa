package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' banner sizes, in density independent pixels; the smart banner
 * takes the full width (-1) and its height from the screen (-2).
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /**
     * No getters here, unlike the real class.
     */
    private final int m_nWidth;
    private final int m_nHeight;

    public AdSize(int width, int height) {
        m_nWidth = width;
        m_nHeight = height;
    }
}
