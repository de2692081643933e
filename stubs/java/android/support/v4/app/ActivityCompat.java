/*
 * Stand-in for the Android support library's ActivityCompat, which no registry here serves: only
 * the members the app calls, each handing on to the platform's own method.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

    /**
     * Unlike the support library, this needs API 23.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void finishAffinity(Activity activity) {
        activity.finishAffinity();
    }
}
