package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Android support library's ActivityCompat: hands each call on to the Context and
 * Activity methods of the same name.
 */
public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
