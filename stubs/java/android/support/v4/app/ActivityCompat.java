// Stand-in for the Android support library's android.support.v4.app.ActivityCompat (Google's repository only):
// delegates to the platform Activity API.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Always delegates; the library answers directly below API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
