/*
 * Checks and requests Android runtime permissions through MainActivity and reports the outcome to
 * a single stored callback. Request saves the callback and starts the system dialog with a fixed
 * request code. The activity's results have to be passed to onRequestPermissionsResult, which acts
 * only on that code. It calls OnSuccessed when every permission was granted and OnFailed
 * otherwise. Only the most recent callback is kept, so overlapping requests all report to the last
 * caller.
 */
package com.engine.platformsystemaos;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

public class Permission {
    /**
     * Results that arrive with any other request code fall through the switch and are ignored.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 9125;

    public interface CallbackResult {
        public void OnSuccessed();

        public void OnFailed();
    }

    ;

    /**
     * The callback stays set after it fires, and the next Request replaces it.
     */
    private static CallbackResult callbackResult;

    public static boolean Check(String permission) {
        int result = ActivityCompat.checkSelfPermission(MainActivity.GetThis(), permission);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static void Request(String[] permissions, CallbackResult callback) {
        callbackResult = callback;

        boolean should = false;

        for (int i = 0; i < permissions.length; ++i) {
            should = ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.GetThis(), permissions[i]);

            if (should) {
                break;
            }
        }

        if (should) {
            ActivityCompat.requestPermissions(MainActivity.GetThis(), permissions, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(MainActivity.GetThis(), permissions, REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    /**
     * A null callback means the result is dropped without notice.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (VerifyPermissions(grantResults)) {
                    if (callbackResult != null) {
                        callbackResult.OnSuccessed();
                    }
                } else {
                    if (callbackResult != null) {
                        callbackResult.OnFailed();
                    }
                }
                break;
        }
    }

    /**
     * An empty array gives false, so onRequestPermissionsResult calls OnFailed. For example,
     * {GRANTED, DENIED} stops at the second entry and returns false.
     */
    public static boolean VerifyPermissions(int[] grantResults) {
        boolean ret = false;
        if (grantResults.length >= 1) {
            ret = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }
}
