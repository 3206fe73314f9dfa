package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.function.IntConsumer;

/**
 * Stand-in for Google Mobile Ads' entry point, and the plain ad service behind the other ad
 * stand-ins: every load of an ad unit succeeds unless a test's own failNextLoad call says
 * otherwise, and the service's answers arrive later on the main looper. Nothing leaves the machine.
 */
public class MobileAds {
    private static int s_nNextError = -1;

    /**
     * A new one each call; the real method returns a singleton.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /** Makes the next load of any ad fail with errorCode, one of AdRequest's ERROR_CODE_ values. */
    public static void failNextLoad(int errorCode) {
        s_nNextError = errorCode;
    }

    /** Answers a load on the main looper: loaded, or failed with the error code set beforehand. */
    static void load(Runnable loaded, IntConsumer failed) {
        final int nError = s_nNextError;
        s_nNextError = -1;
        post(nError < 0 ? loaded : () -> failed.accept(nError));
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
