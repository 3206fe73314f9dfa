package com.jirbo.adcolony;

import android.app.Activity;

/**
 * Stand-in for the AdColony ad network's SDK: keeps whether it is paused.
 */
public class AdColony {
    private static boolean s_bPaused = false;

    public static void resume(Activity activity) {
        s_bPaused = false;
    }

    public static void pause() {
        s_bPaused = true;
    }

    public static boolean isPaused() {
        return s_bPaused;
    }
}
