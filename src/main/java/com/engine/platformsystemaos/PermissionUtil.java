/*
 * Returns true only when grantResults is non-empty and every entry equals PERMISSION_GRANTED. The
 * check is the same as in Permission.VerifyPermissions.
 */
package com.engine.platformsystemaos;

import android.content.pm.PackageManager;

public abstract class PermissionUtil {
    public static boolean verifyPermissions(int[] grantResults) {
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
