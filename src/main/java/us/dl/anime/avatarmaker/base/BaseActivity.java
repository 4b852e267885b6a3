/*
 * Base of the app's screens: onCreate sets up the preferences and install time, and subclasses
 * then call the loaders for banner, interstitial and rewarded ads. Ad state lives in public fields
 * that the listener classes and the rewarded callback write. showAdWithCallback and
 * runPendingAction share the pending fields, so the action stored before an interstitial shows is
 * run once it closes. The two click-limit checks read AdsRecordClicked and AdsDataSupport rows
 * from LitePal over the last day. The remaining helpers report device details and log events
 * through ActivityLogger.
 */
package us.dl.anime.avatarmaker.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.listeners.BannerAdListener;
import app.ads.listeners.InterstitialAdListener;
import app.ads.listeners.InterstitialLoadCallback;
import app.ads.listeners.PermissionHelper;
import app.callback.AdClosedListener;
import app.callback.AdLoadCallback;
import app.util.AppUtil;
import app.util.ImageInfoLoader;
import app.util.SharedPrefsUtil;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.litepal.LitePal;

import shared.tools.common.core.tracking.logging.ActivityLogger;
import us.dl.anime.avatarmaker.app.BaseApplication;
import us.dl.anime.avatarmaker.bean.AdsDataSupport;
import us.dl.anime.avatarmaker.bean.AdsRecordClicked;

/**
 * Base of every screen. It holds the shared preferences, the device details sent with reports,
 * the banner, interstitial and rewarded ads, and the ad tracking state the ad listeners fill in.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * One day in milliseconds, the window the click checks look back over.
     */
    private static final long DAY_MILLIS = 24L * 3600L * 1000L;

    /**
     * The default store every screen shares ("Coins", "bgIsSong", "preClickTime").
     */
    public SharedPreferences prefs;
    public Context appContext;
    public long createTime;
    /**
     * Prefixed with "" in the log calls, so when it is unset the screen name logged is "null".
     */
    public String opActivityName;
    /**
     * Screen and operation names written into the ad records.
     */
    public String adUnitKey;
    public String adTypeLabel;
    /**
     * Read in onCreate from "firstInstalledAPPMS"; 0 when that key was never stored.
     */
    public long firstInstalledTime;
    public boolean adsEnabled;
    /**
     * Must be true for showAdWithCallback to show an interstitial; false makes it run the action
     * at once.
     */
    public boolean showAdsFlag;
    /**
     * Per activity instance and not stored: it starts at 0 on each new instance, and only
     * incrementBonusCount raises it.
     */
    public int bonusCount = 0;

    /**
     * Told when a rewarded ad starts loading and when that load ends.
     */
    public AdLoadCallback adLoadCallback;

    public AdView bannerAdView;
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    /**
     * True while a rewarded ad is loading.
     */
    public boolean rewardedLoading = false;
    /**
     * 0 before any load or after a successful one, 1 while loading, 2 after a failed load.
     */
    public int rewardedRetryState = 0;

    /**
     * What runs once the interstitial shown by showAdWithCallback closes.
     */
    public Intent pendingIntent;
    /**
     * Kept after runPendingAction clears the intent and listener; each showAdWithCallback call
     * sets it again.
     */
    public int pendingRequestCode;
    public AdClosedListener pendingListener;

    // Banner tracking, filled by BannerAdListener.
    public AdsRecordClicked bannerRecord;
    public AdsDataSupport currentAdsData;
    public long bannerLoadTime;
    public long bannerOpenTime;
    public long bannerClickTime;
    public long adsClickTimeN;
    public long adsLoadTimeL;
    public long adsShowTimeM;
    public int bannerClickCount;
    public long bannerFirstClickTime;
    public long bannerLastClickTime;
    public String bannerClickIntervalStr = "";

    // Interstitial tracking, filled by InterstitialAdListener.
    public AdsRecordClicked interstitialRecord;
    public AdsDataSupport lastAdsData;
    public long interstitialLoadTime;
    public long interstitialOpenTime;
    public long interstitialClickTime;
    public long interstitialCloseTime;
    public long interstitialAttemptTime;
    public long interstitialStartTime;
    public long interstitialDataCloseTime;
    public long interstitialShowTime;
    public long interstitialDataLoadTime;
    public int interstitialClickCount;
    public String interstitialClickIntervalStr = "";

    // The interstitial's first click time and the banner row's load time, then rewarded tracking,
    // filled by the rewarded callbacks.
    public long interstitialFirstClickTime;
    public long bannerDataLoadTime;
    public long rewardedOpenTime;
    public long rewardedGetTime;
    public long rewardEarnedTime;

    /**
     * Acknowledges the notice MainActivity shows once invalid ad clicks have been recorded. The
     * dialog has already dismissed itself when this runs.
     */
    public static class InvalidFlagClickListener implements View.OnClickListener {
        /**
         * Only logs the confirmation; no preference or ad record is changed.
         */
        @Override
        public void onClick(View v) {
            ActivityLogger.log(v.getContext(), "InvalidFlag", "notice confirmed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // Mode 0 is MODE_PRIVATE.
        prefs = getSharedPreferences((String) null, 0);
        firstInstalledTime = SharedPrefsUtil.getPrefLong(this, "firstInstalledAPPMS", 0);
    }

    @Override
    protected void onDestroy() {
        // Null when loadBannerAd never ran; destroying it before super releases the banner along
        // with the screen.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results are passed on; the permission names are dropped.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    public static void launchActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * Finds the view and, when bind is true, makes this activity its click listener (so the
     * activity must implement View.OnClickListener).
     */
    public View findViewAndBindClick(int id, boolean bind) {
        // The id must be in the current layout, or setOnClickListener throws on the null view.
        View view = findViewById(id);
        if (bind) {
            view.setOnClickListener((View.OnClickListener) this);
        }
        return view;
    }

    /**
     * Fills the image position cache from the asset list. A failure leaves the cache as it was.
     */
    public void loadConfig() {
        try {
            // The cache is replaced only after parsing finishes, so until then readers keep the
            // previous list.
            ImageInfoLoader.cache = new ImageInfoLoader(this, "xml/image_info.txt")
                    .parseImageInfos(this, "xml/image_info.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the package name and a fallback device id, a random id stored on first use, for when
     * BaseApplication has no android id.
     */
    public void initDeviceInfo() {
        AppUtil.packageName = getPackageName();
        // When no id is found, a new random UUID is made and stored, then published through
        // AppUtil.defaultDeviceId.
        String defaultId = getSharedPreferences("ANDROID_UTIL_CODE", 0).getString("mDEVICE_ID_Default", null);
        if (defaultId == null) {
            defaultId = UUID.randomUUID().toString();
            SharedPrefsUtil.putPrefString(this, "mDEVICE_ID_Default", defaultId);
        }
        AppUtil.defaultDeviceId = defaultId;
    }

    /**
     * The android id, or the fallback id when there is none. (Context.getDeviceId() is the
     * platform's virtual-device id, hence the name.)
     */
    public String getAppDeviceId() {
        // TextUtils.isEmpty treats null and "" alike, so both fall back.
        if (TextUtils.isEmpty(AppUtil.androidId)) {
            return AppUtil.defaultDeviceId;
        }
        return AppUtil.androidId;
    }

    public String getLanguageName() {
        // Language and country come from the default locale: en_US gives "en" here and "US" below.
        return Locale.getDefault().getLanguage();
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public int getScreenWidth() {
        // Pixels, not dp.
        return getResources().getDisplayMetrics().widthPixels;
    }

    public String getScreenHeight() {
        // Returned as a String, for example "1920", unlike the int width.
        return "" + getResources().getDisplayMetrics().heightPixels;
    }

    public String getAppPackageName() {
        return getPackageName();
    }

    public int getVersionCode() {
        try {
            // 0 when the package can't be found.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Adds a banner at the bottom of the activity's screen and loads it.
     */
    public void loadBannerAd(Activity activity) {
        // Each call creates a new AdView and adds it over the existing content, bottom-centred;
        // the field then refers to the newest one.
        bannerAdView = new AdView(activity);
        // AdSize.BANNER is the standard 320×50 dp size.
        bannerAdView.setAdSize(AdSize.BANNER);
        // Placeholder unit id, like AppOpenManager's.
        bannerAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        bannerAdView.setAdListener(new BannerAdListener(this));
        activity.addContentView(bannerAdView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        bannerAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads an interstitial; InterstitialLoadCallback puts it in interstitialAd.
     */
    public void loadInterstitialAd(Activity activity) {
        // Placeholder unit id, like AppOpenManager's.
        InterstitialAd.load(activity, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialLoadCallback(this, new InterstitialAdListener(this, activity)));
    }

    public void loadRewardedAd(String adUnit) {
        // The flags and onLoadStart come before the request, so listeners see the loading state
        // even when the result returns quickly.
        rewardedLoading = true;
        rewardedRetryState = 1;
        if (adLoadCallback != null) {
            adLoadCallback.onLoadStart();
        }
        RewardedAd.load(this, adUnit, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                // Success keeps the ad for showing and resets the state to 0; onLoadEnd runs on
                // both outcomes, so the listener always learns that the load ended.
                rewardedAd = ad;
                rewardedLoading = false;
                rewardedRetryState = 0;
                if (adLoadCallback != null) {
                    adLoadCallback.onLoadEnd();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failure also clears any earlier ad, so rewardedAd null with state 2 means the
                // last attempt failed; a new call moves the state back to 1.
                rewardedAd = null;
                rewardedLoading = false;
                rewardedRetryState = 2;
                if (adLoadCallback != null) {
                    adLoadCallback.onLoadEnd();
                }
            }
        });
    }

    /**
     * Shows the loaded interstitial, when ads are allowed, and runs the action (start intent for
     * requestCode when intent is not null, then listener.onAdClosed) once it closes. Without an
     * ad to show, the action runs at once. a and b are not used.
     */
    public void showAdWithCallback(Activity activity, Intent intent, int requestCode, double a, double b,
                                   AdClosedListener listener) {
        // Stored before showing so the close handling can run them; a second call before the ad
        // closes replaces the first action.
        pendingIntent = intent;
        pendingRequestCode = requestCode;
        pendingListener = listener;
        // All four must hold: a loaded ad, AppUtil.secondAdsEnabled, no invalid-click stop from
        // BaseApplication, and showAdsFlag.
        if (interstitialAd != null && AppUtil.secondAdsEnabled && !BaseApplication.adsInvalidClicked
                && showAdsFlag) {
            interstitialAd.show(activity);
        } else {
            runPendingAction(activity);
        }
    }

    /**
     * Runs the action stored by showAdWithCallback once; later calls find nothing to run.
     */
    public void runPendingAction(Activity activity) {
        // Cleared before running, so a listener that calls showAdWithCallback again stores a fresh
        // action instead of having this one repeated.
        Intent intent = pendingIntent;
        AdClosedListener listener = pendingListener;
        pendingIntent = null;
        pendingListener = null;
        // The activity is started before the listener is told.
        if (intent != null) {
            activity.startActivityForResult(intent, pendingRequestCode);
        }
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    /**
     * True when ad records loaded in the last day hold 10 or more clicks, the same any-type limit
     * BannerAdListener applies.
     */
    public static boolean hasExceededAdLimit() {
        // The cutoff is the current time less 24 hours, bound into the query as a string.
        String dayAgo = "" + (System.currentTimeMillis() - DAY_MILLIS);
        int clicks = LitePal.where("mAdLoadTime > ? AND mAdClickedNum > ?", dayAgo, "0")
                .sum(AdsRecordClicked.class, "mAdClickedNum", int.class);
        // Example: rows holding 4 and 7 clicks sum to 11, which reaches the limit of 10.
        return clicks >= 10;
    }

    /**
     * Adds up the clicks on ads of this type (1 banner, 2 interstitial, 3 rewarded) first clicked
     * in the last day and not yet counted. At 6 or more, the same limit BannerAdListener uses for
     * banners, those rows are marked counted and adsInvaildClickedStatus goes up by one from -1
     * (no record): MainActivity shows its notice from 0, BaseApplication stops ads from 6.
     */
    public void reportClickStatsIfEnough(int type) {
        String dayAgo = "" + (System.currentTimeMillis() - DAY_MILLIS);
        // Only rows with mAdInvalidFlag 0 are read, so clicks already counted in an earlier pass
        // are never added again.
        List<AdsDataSupport> rows = LitePal.where(
                "mAdtype = ? AND mAdFirstClickedTime > ? AND mAdClickedNum > ? AND mAdInvalidFlag = ?",
                "" + type, dayAgo, "0", "0").find(AdsDataSupport.class);
        int clicks = 0;
        for (AdsDataSupport row : rows) {
            clicks += row.getmAdClickedNum();
        }
        // Example: rows with 2, 3 and 1 clicks reach 6, so all three are flagged and the status
        // goes from -1 to 0; with 5 clicks nothing changes.
        if (clicks < 6) {
            return;
        }
        for (AdsDataSupport row : rows) {
            row.setmAdInvalidFlag(1);
            row.save();
        }
        // -1 when the key has never been written.
        int status = SharedPrefsUtil.getPrefInt(appContext, "adsInvaildClickedStatus", -1);
        SharedPrefsUtil.putPrefInt(appContext, "adsInvaildClickedStatus", status + 1);
    }

    /**
     * Reports that pending ads were dropped: the banner was hidden or the home screen is closing.
     */
    public void reloadPendingAds() {
        ActivityLogger.log(this, "" + opActivityName, "reloadPendingAds");
    }

    /**
     * Carries on after the permission-denied dialog, whichever button was pressed.
     */
    public void onPermissionDialogClosed() {
        ActivityLogger.log(this, "" + opActivityName, "permission dialog closed");
    }

    public void addEarnedCoins(float coins) {
        Bundle bundle = new Bundle();
        bundle.putFloat("coins", coins);
        // Only logs the amount; no coin balance is changed here.
        ActivityLogger.logEvent(this, "earned_coins", bundle);
    }

    /**
     * Counts one coin unlock.
     */
    public void incrementBonusCount() {
        // The event carries the running total, so the third unlock on this screen logs count 3.
        bonusCount++;
        Bundle bundle = new Bundle();
        bundle.putInt("count", bonusCount);
        ActivityLogger.logEvent(this, "bonus_count", bundle);
    }

    /**
     * type 0 marks a screen operation; the name and detail go to the log under this screen's name.
     */
    public void reportOpEvent(int type, String opName, String opDetail) {
        // type is not used; opName "save" with opDetail "png" logs "save,png".
        ActivityLogger.log(this, "" + opActivityName, opName + "," + opDetail);
    }

    /**
     * type is the category the callers pass (0 screen, 2 interstitial, 3 rewarded); the event is
     * logged by name.
     */
    public void logFirebaseEvent(int type, String name, Bundle bundle) {
        // type is not used; only the name and bundle reach the logger.
        ActivityLogger.logEvent(this, name, bundle);
    }
}
