/*
 * Records, through the platform's activity lifecycle callbacks, which activity came up last and
 * how many are started. The one shared instance must be handed to register before any field
 * changes; after that the system calls the hooks on the main thread in lifecycle order.
 */
package app.common.base.core.looper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities: the one most recently resumed and how many are started.
 */
public class AppTracker implements Application.ActivityLifecycleCallbacks {
    public static AppTracker instance;

    public Activity currentActivity;
    public int startedCount = 0;

    /**
     * Built on the first call and synchronized on the class, so concurrent first calls through
     * here get one instance.
     */
    public static synchronized AppTracker getInstance() {
        if (instance == null) {
            instance = new AppTracker();
        }
        return instance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Balances the increment in onActivityStarted: start A, start B, then stop A leaves 1, and
        // 0 means no activity is started.
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity, so destroying an older activity leaves a newer current one in
        // place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
