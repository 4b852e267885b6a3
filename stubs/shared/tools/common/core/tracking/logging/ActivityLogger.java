// Stand-in for the analytics logger (shared.tools.common.core.tracking.logging.ActivityLogger): writes to android.util.Log.
package shared.tools.common.core.tracking.logging;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class ActivityLogger {
    private static final String TAG = "ActivityLogger";

    public static void log(Context context, String screen, String op) {
        Log.i(TAG, screen + " " + op);
    }

    public static void setNonPersonalized(boolean nonPersonalized) {
        Log.i(TAG, "nonPersonalized=" + nonPersonalized);
    }

    public static void logAdsStatus(String status) {
        Log.i(TAG, "adsStatus=" + status);
    }

    public static void logEvent(Context context, String name, Bundle params) {
        Log.i(TAG, name + " " + params);
    }
}
