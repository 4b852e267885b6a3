package us.dl.anime.avatarmaker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.open.AppOpenCallback;

import java.util.Date;

import us.dl.anime.avatarmaker.app.BaseApplication;

/** Shows an app open ad. */
public class AppOpenManager
        implements LifecycleObserver, Application.ActivityLifecycleCallbacks{

    /**
     * Null until a load succeeds. Each successful load replaces it, and isAdAvailable requires it
     * to be non-null.
     */
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final BaseApplication application;
    public Activity currentActivity;

    /**
     * Epoch milliseconds of the last successful load. It stays 0 until the first load, so the age
     * check only matters once an ad exists.
     */
    public long loadTime = 0;
    /**
     * Starts at 0, so the first show is never held back by the 25-minute gap in onStart.
     */
    public long lastShowTime = 0;

    /**
     * Static, so every instance shares it. onStart will not show an ad while it is true.
     */
    public static boolean isShowingAd = false;

    /**
     * Constructor.
     *
     * @param application is an instance of the {@link Application} class.
     */
    public AppOpenManager(BaseApplication application) {
        // The instance registers itself in both places, so those registrations keep it reachable
        // even though the caller does not store it.
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Worked example: an ad loaded 3 h 59 min ago gives 14,340,000 ms, which is under the
        // 4-hour limit.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // With numHours = 4 the limit is 3,600,000 × 4 = 14,400,000 ms. An age equal to the limit
        // already counts as too old.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Request an ad. */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }
        // A new callback is built on each fetch. Only onAdLoaded stores an ad, so after a failure
        // appOpenAd stays as it was and the next onStart fetches again.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {/*
                Called when an app open ad has failed to load.
                @param loadAdError the error.
            */

                        super.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                };
        AdRequest request = new AdRequest.Builder().build();
        // Loading is asynchronous. The ad is not usable until onAdLoaded runs, which also sets
        // loadTime.
        AppOpenAd.load(
                application, "ca-app-pub-0000000000000000/0000000000", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // An ad older than 4 hours counts as unavailable, so onStart fetches a fresh one instead
        // of showing it.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Show the ad (if available) when the app moves to foreground.
        if (!isShowingAd && isAdAvailable()) {
            AppOpenCallback fullScreenContentCallback =
                    new AppOpenCallback(AppOpenManager.this);

            // Shows are spaced at least 1,500,000 ms (25 minutes) apart. For example, a show 20
            // minutes after the last one is skipped.
            long now2 = (new Date()).getTime();
            long dateDiff2 = now2 - this.lastShowTime;
            // Inside the 25-minute window nothing is shown and nothing is fetched. The loaded ad
            // is kept for a later start.
            if (dateDiff2 > 1500000) {
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                // The ad is shown over whichever activity was most recently started or resumed.
                appOpenAd.show(currentActivity);
                this.lastShowTime = (new Date()).getTime();
            }
        } else {
            // Reached when an ad is already showing or none is usable. fetchAd returns at once if
            // a fresh ad is still held.
            fetchAd();
        }
    }

    /** ActivityLifecycleCallback methods. */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Keeps the latest foreground activity so onStart has something to show the ad over.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whenever any activity is destroyed, whether or not it was the current one.
        currentActivity = null;
    }

}
