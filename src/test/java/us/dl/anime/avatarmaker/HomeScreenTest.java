/*
 * Checks application start and the home activity under Robolectric. It covers the boot and install
 * times stored in the util preferences, the ads status parsed into three static switches, the coin
 * balance drawn as digit images, and the music toggle. It also covers consent handling, the
 * permission dialogs, a one-time notice that comes with a purge of old ad rows, and the app-open
 * ad shown on return to the foreground. RelaunchedApp seeds preferences before the base onCreate
 * runs, so a relaunch can be tested. toForeground drives the process lifecycle directly.
 */
package us.dl.anime.avatarmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.github.piasy.biv.BigImageViewer;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.base.core.looper.AppTracker;
import app.norrifen.dialogs.ShowOnceDialog;
import app.util.AppUtil;
import app.util.SharedPrefsUtil;
import us.dl.anime.avatarmaker.app.BaseApplication;
import us.dl.anime.avatarmaker.bean.AdsDataSupport;
import us.dl.anime.avatarmaker.ui.activity.MainActivity;
import us.dl.anime.avatarmaker.ui.activity.NorriFen1;

/** Issue 6 (app start and home screen) and the start of issue 2, from BaseApplication and the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Milliseconds in a day, kept as a long so that multiples don't overflow: 31 days is
     * 2,678,400,000, which exceeds the int maximum.
     */
    static final long DAY = 24L * 3600 * 1000;

    /** The app started again after a run a day ago that stored ads status 5 and 6 invalid-click rounds. */
    public static class RelaunchedApp extends BaseApplication {
        static long previousBoot;

        @Override
        public void onCreate() {
            // The flag is static and survives earlier tests. It is cleared first so the test can
            // show that onCreate sets it from the stored status 6.
            adsInvalidClicked = false;
            previousBoot = System.currentTimeMillis() - DAY;
            // Stored before super.onCreate, so the base reads a boot from a day ago and an install
            // from two days ago.
            SharedPrefsUtil.putPrefLong(this, "preBootThisAPPMS", previousBoot);
            SharedPrefsUtil.putPrefLong(this, "firstInstalledAPPMS", previousBoot - DAY);
            SharedPrefsUtil.putPrefInt(this, "AdsStatus", 5);
            SharedPrefsUtil.putPrefInt(this, "adsInvaildClickedStatus", 6);
            super.onCreate();
        }
    }

    static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences utilPrefs() {
        // SharedPrefsUtil's keys are read back from this file in these tests.
        return app().getSharedPreferences("ANDROID_UTIL_CODE", 0);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * One image per character of the balance, left to right.
     */
    static List<Integer> coinImages(MainActivity a) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < a.coinsContainer.getChildCount(); i++) {
            ids.add(icon((ImageView) a.coinsContainer.getChildAt(i)));
        }
        return ids;
    }

    static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstStartStoresTimesSetsUpAndOpensHomeWhoseCreateButtonOpensEditor1() {
        AppHost.start();
        BaseApplication app = app();
        // preBootTime is 0 on a first start, and both stored times equal this boot.
        assertEquals(0, BaseApplication.preBootTime);
        assertEquals(BaseApplication.currentBootTime, utilPrefs().getLong("preBootThisAPPMS", 0));
        assertEquals(BaseApplication.currentBootTime, utilPrefs().getLong("firstInstalledAPPMS", 0));
        android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // Density is set so that 1080 px spans the screen width; for example, a 2160 px wide
        // screen gets density 2.0.
        assertEquals(dm.widthPixels / 1080f, dm.density, 1e-6);
        assertSame(app.imageLoader, BigImageViewer.imageLoader());

        // setup makes the activity the tracker's current one and the app foreground. Music
        // defaults to on, and a zero balance draws one digit 0.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(a, AppTracker.getInstance().currentActivity);
        assertTrue(AppUtil.isAppInForeground(a));
        assertEquals(R.drawable.music_on, icon(a.musicToggleView));
        assertEquals(List.of(R.drawable.digit_0), coinImages(a));
        // Create starts editor 1 with key create.
        a.findViewById(R.id.createButton).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(NorriFen1.class.getName(), started.getComponent().getClassName());
        assertEquals("create", started.getStringExtra("key"));
    }

    @Test
    @Config(application = RelaunchedApp.class)
    public void relaunchReadsPreviousBootAndAppliesStoredAdsStateBeforeAnyReply() {
        AppHost.start();
        // preBootTime is the stored boot from a day ago. preBootThisAPPMS moves to this boot,
        // while firstInstalledAPPMS keeps the seeded value.
        assertEquals(RelaunchedApp.previousBoot, BaseApplication.preBootTime);
        assertEquals(BaseApplication.currentBootTime, utilPrefs().getLong("preBootThisAPPMS", 0));
        assertEquals(RelaunchedApp.previousBoot - DAY, utilPrefs().getLong("firstInstalledAPPMS", 0));
        // Stored status 5 leaves only the second switch on, and stored status 6 sets
        // adsInvalidClicked, both applied at start with no reply yet.
        assertFalse(AppUtil.firstAdsEnabled);
        assertTrue(AppUtil.secondAdsEnabled);
        assertFalse(AppUtil.thirdAdsEnabled);
        assertTrue(BaseApplication.adsInvalidClicked);
    }

    @Test
    public void parseAdsStatusRules() {
        AppHost.start();
        BaseApplication app = app();
        // The digits after the AdsStatus: tag are stored and applied. Status 3 leaves only the
        // third switch on.
        app.parseAdsStatus("AdsStatus:3");
        assertEquals(3, utilPrefs().getInt("AdsStatus", -1));
        assertFalse(AppUtil.firstAdsEnabled || AppUtil.secondAdsEnabled);
        assertTrue(AppUtil.thirdAdsEnabled);
        // Not digits only, a tag with nothing after it, only blanks after it, or more digits than
        // an int holds: nothing changes.
        for (String ignored : new String[]{"AdsStatus:5x", "AdsStatus:1 AdsStatus:", "AdsStatus: \n", "AdsStatus:12345678901"}) {
            app.parseAdsStatus(ignored);
            assertEquals(ignored, 3, utilPrefs().getInt("AdsStatus", -1));
        }
        // With two tags the last one wins, and a trailing newline is accepted. Status 4 turns on
        // the first two switches.
        app.parseAdsStatus("AdsStatus:7 AdsStatus:4\n");
        assertEquals(4, utilPrefs().getInt("AdsStatus", -1));
        assertTrue(AppUtil.firstAdsEnabled && AppUtil.secondAdsEnabled);
        assertFalse(AppUtil.thirdAdsEnabled);
    }

    @Test
    public void coinBalanceIsDrawnAsDigitsAndRereadOnResume() {
        AppHost.start();
        SharedPreferences prefs = app().getSharedPreferences((String) null, 0);
        // 12.5 coins draw as 1, 2, a dot and 5. After 4 is stored, resume rereads it and draws one
        // digit.
        prefs.edit().putFloat("Coins", 12.5f).commit();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(List.of(R.drawable.digit_1, R.drawable.digit_2, R.drawable.coin_dot, R.drawable.digit_5),
                coinImages(c.get()));
        prefs.edit().putFloat("Coins", 4f).commit();
        c.pause().resume();
        assertEquals(List.of(R.drawable.digit_4), coinImages(c.get()));
    }

    @Test
    public void musicToggleFlipsStoresAndChangesIcon() {
        AppHost.start();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = app().getSharedPreferences((String) null, 0);
        // Each click flips bgIsSong in the default preferences and switches the icon with it.
        a.musicToggleView.performClick();
        assertFalse(prefs.getBoolean("bgIsSong", true));
        assertEquals(R.drawable.music_off, icon(a.musicToggleView));
        a.musicToggleView.performClick();
        assertTrue(prefs.getBoolean("bgIsSong", false));
        assertEquals(R.drawable.music_on, icon(a.musicToggleView));
    }

    @Test
    public void unknownConsentFallsBackToNonPersonalisedAdsAndPersonalizedIsKept() {
        AppHost.start();
        ConsentInformation consent = ConsentInformation.getInstance(app());
        // UNKNOWN consent makes the home activity switch to non-personalised ads with one init
        // attempt. PERSONALIZED sets the flag back to false, also with one attempt.
        consent.setConsentStatus(ConsentStatus.UNKNOWN);
        AppUtil.nonPersonalizedAds = false;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        assertTrue(AppUtil.nonPersonalizedAds);
        assertEquals(1, a.adInitAttempts);

        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        assertFalse(AppUtil.nonPersonalizedAds);
        assertEquals(1, b.adInitAttempts);
    }

    @Test
    public void deniedPermissionsShowDialogWhoseButtonsOpenSettingsOrCancel() {
        AppHost.start();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // Setup asks for storage and camera with request code 1. A denial of either one shows a
        // dialog.
        assertEquals(1, request.requestCode);
        assertEquals(List.of("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"),
                List.of(request.requestedPermissions));

        // Cleared so that the settings intent is the next started activity checked.
        shadowOf(a).clearNextStartedActivities();
        a.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1, 0});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the app details settings for this package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());

        // Each denial builds a new dialog. The negative button closes it without starting
        // anything, and both closes are logged under ActivityLogger.
        a.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1, -1});
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(second.isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(2, ShadowLog.getLogsForTag("ActivityLogger").stream()
                .filter(l -> l.msg.endsWith("permission dialog closed")).count());
    }

    @Test
    @Config(application = RelaunchedApp.class)
    public void invalidClickNoticeShowsOnceAndOldAdRowsArePurged() {
        AppHost.start();
        // After start the stored status is set to 0. The home activity then shows the notice and
        // stores adsNeedShowDiaStatus 0, and a later start shows no new notice.
        SharedPrefsUtil.putPrefInt(app(), "adsInvaildClickedStatus", 0);
        long now = System.currentTimeMillis();
        AdsDataSupport old = new AdsDataSupport();
        // Rows 31 and 29 days old lie on either side of the purge cutoff. Only the newer row
        // remains once the notice is closed.
        old.setmAdShowTime(now - 31 * DAY);
        old.save();
        AdsDataSupport recent = new AdsDataSupport();
        recent.setmAdShowTime(now - 29 * DAY);
        recent.save();
        // Clearing the show throttle leaves only the stored status to decide whether the notice
        // shows.
        ShowOnceDialog.lastShowTime = 0;

        Robolectric.buildActivity(MainActivity.class).setup();
        ShowOnceDialog notice = (ShowOnceDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(0, utilPrefs().getInt("adsNeedShowDiaStatus", 1));
        notice.closeButton.performClick();
        assertFalse(notice.isShowing());
        List<AdsDataSupport> rows = LitePal.where("id > ?", "0").find(AdsDataSupport.class);
        assertEquals(1, rows.size());
        assertEquals(now - 29 * DAY, rows.get(0).getmAdShowTime());

        ShowOnceDialog.lastShowTime = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void appOpenAdShownOnReturnToForegroundWhenFreshAndNotWithin25Minutes() {
        AppHost.start();
        // The static flag is cleared so that a value left by an earlier test can't block showing.
        AppOpenManager.isShowingAd = false;
        AppOpenManager m = null;
        // The manager is found among the application's registered activity lifecycle callbacks,
        // read by reflection.
        for (Object o : (List<?>) ReflectionHelpers.getField(app(), "mActivityLifecycleCallbacks")) {
            if (o instanceof AppOpenManager) {
                m = (AppOpenManager) o;
            }
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first foreground only loads an ad; nothing is shown at start.
        toForeground(); // the start
        idle(1100);
        assertNotNull(m.appOpenAd);
        assertEquals(0, m.lastShowTime);

        // The second foreground shows the loaded ad, which clears appOpenAd and sets lastShowTime.
        toForeground();
        assertSame(a, m.currentActivity);
        assertNull(m.appOpenAd); // shown, dismissed by the stand-in, the next one on its way
        long shown = m.lastShowTime;
        assertTrue(shown > 0);
        idle(1100);

        // Within 25 minutes of the last show nothing is shown, even though a new ad has loaded.
        // Moving the last show back 26 minutes lets the next foreground show it.
        toForeground();
        assertEquals(shown, m.lastShowTime);
        assertNotNull(m.appOpenAd);
        m.lastShowTime -= 26 * 60 * 1000;
        toForeground();
        assertNull(m.appOpenAd);

        idle(1100);
        // Showing is allowed again, but an ad loaded 4 hours ago is too old. It isn't shown,
        // lastShowTime stays 0, and a fresh ad replaces it.
        m.lastShowTime = 0;
        m.loadTime -= 4 * 3600 * 1000;
        AppOpenAd stale = m.appOpenAd;
        toForeground();
        assertEquals(0, m.lastShowTime);
        idle(1100);
        assertNotSame(stale, m.appOpenAd);
    }

    /**
     * The app coming to the foreground, as ProcessLifecycleOwner reports it. (androidx-startup attaches
     * the JVM's one ProcessLifecycleOwner only to the first test's application: later tests' activities
     * do not move it.)
     */
    static void toForeground() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Stop then start, so each call counts as a return to the foreground even when the
        // lifecycle is already started.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }
}
