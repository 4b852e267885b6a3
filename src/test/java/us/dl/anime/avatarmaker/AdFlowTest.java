/*
 * Runs the app's ad flow on Robolectric's main looper. Editor activities request banner, rewarded
 * and interstitial ads, and the tests advance time with idle. Results are read from views,
 * activity fields and the LitePal tables AdsDataSupport and AdsRecordClicked, filtered by mAdtype:
 * type-1 rows appear when the banner loads and type-2 rows when the interstitial shows. setUp puts
 * the static ad switches and the stored AdsStatus into one known state, so no test depends on what
 * an earlier one left. bannerRows seeds click history before an editor is built, so the editor's
 * checks at load time see it.
 */
package us.dl.anime.avatarmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.norrifen.dialogs.ShowOnceDialog;
import app.util.AppUtil;
import app.util.SharedPrefsUtil;
import us.dl.anime.avatarmaker.app.BaseApplication;
import us.dl.anime.avatarmaker.bean.AdsDataSupport;
import us.dl.anime.avatarmaker.bean.AdsRecordClicked;
import us.dl.anime.avatarmaker.ui.activity.LotteryActivity;
import us.dl.anime.avatarmaker.ui.activity.MainActivity;
import us.dl.anime.avatarmaker.ui.activity.NorriFen1;
import us.dl.anime.avatarmaker.ui.activity.NorriFen2;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {
    Context app;

    @Before
    public void setUp() {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        // These static fields keep their values from test to test, so each one is set to a fixed
        // value here.
        BaseApplication.adsInvalidClicked = false;
        AppUtil.firstAdsEnabled = AppUtil.secondAdsEnabled = AppUtil.thirdAdsEnabled = true;
        AppUtil.interstitialLoadedTime = 0;
        AppUtil.skipFirstLotteryAd = false;
        // The ads config answer has been stored.
        SharedPrefsUtil.putPrefInt(app, "AdsStatus", 0);
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due; the
        // delayed ad loads in these tests complete this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int rows(Class<?> bean, int type) {
        // The type is passed as a string because LitePal's where takes only string arguments; e.g.
        // rows(AdsDataSupport.class, 1) counts every type-1 row, whatever its clicks.
        return LitePal.where("mAdtype = ?", "" + type).count(bean);
    }

    /** count banner rows first clicked a minute ago, with clicks clicks each. */
    static void bannerRows(int count, int clicks) {
        for (int i = 0; i < count; i++) {
            AdsDataSupport row = new AdsDataSupport();
            row.setmAdtype(1);
            // A minute in the past keeps each row inside the last-day window the click limits
            // count. clicks is stored as the row's total, so bannerRows(3, 2) gives six clicks
            // over three rows.
            row.setmAdFirstClickedTime(System.currentTimeMillis() - 60000);
            row.setmAdClickedNum(clicks);
            row.save();
        }
    }

    @Test
    public void editorLoadsBannerAndRewardedAd() {
        NorriFen1 a = Robolectric.buildActivity(NorriFen1.class).setup().get();
        // Right after setup nothing is tracked yet, but the rewarded request is already out, with
        // retry state 1.
        assertEquals(0, rows(AdsDataSupport.class, 1));
        assertTrue(a.rewardedLoading);
        assertEquals(1, a.rewardedRetryState);
        // At 600 ms the ads have not arrived: command_full_ll is hidden and red_Form is shown in
        // its place.
        idle(600);
        assertEquals(View.GONE, a.findViewById(R.id.command_full_ll).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.red_Form).getVisibility());

        // By 1100 ms in total the banner has loaded and added one type-1 row to each table. The
        // rewarded ad is held, loading is cleared and the retry state is back to 0, and the two
        // views swap back.
        idle(500);
        assertEquals(1, rows(AdsDataSupport.class, 1));
        assertEquals(1, rows(AdsRecordClicked.class, 1));
        assertEquals(View.VISIBLE, a.bannerAdView.getVisibility());
        assertNotNull(a.rewardedAd);
        assertFalse(a.rewardedLoading);
        assertEquals(0, a.rewardedRetryState);
        assertEquals(View.VISIBLE, a.findViewById(R.id.command_full_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.red_Form).getVisibility());
    }

    @Test
    public void recentClicksHideTheBannerAndFlagTheDevice() {
        // Six clicks spread over three rows, all within the last minute.
        bannerRows(3, 2);
        ActivityController<NorriFen2> c = Robolectric.buildActivity(NorriFen2.class).setup();
        idle(1100);
        // The banner stays hidden, and the count staying at 3 shows that no tracking row was added
        // for this load.
        assertEquals(View.GONE, c.get().bannerAdView.getVisibility());
        assertEquals(3, rows(AdsDataSupport.class, 1));

        // After the editor ends, the prefs key reads 0 (the default -1 would mean it was never
        // written), and every seeded row carries mAdInvalidFlag 1.
        c.pause().stop().destroy();
        assertEquals(0, app.getSharedPreferences("ANDROID_UTIL_CODE", 0).getInt("adsInvaildClickedStatus", -1));
        assertEquals(3, LitePal.where("mAdInvalidFlag = ?", "1").count(AdsDataSupport.class));

        // The home screen shows its notice once a status is recorded.
        ShowOnceDialog.lastShowTime = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        boolean notice = false;
        // Any shown dialog of the ShowOnceDialog class passes; which one it is and the order of
        // the shown dialogs are not checked.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            notice |= d instanceof ShowOnceDialog;
        }
        assertTrue(notice);
    }

    /** The other click limits that end a banner load hidden, without a tracking row. */
    @Test
    public void bannerHiddenPastTheOtherClickLimits() {
        // 6 banner clicks in the last day, on fewer than 3 rows.
        bannerRows(2, 3);
        assertBannerHidden();

        // 10 clicks on ads loaded in the last day.
        LitePal.deleteAll(AdsDataSupport.class, "mAdtype = ?", "1");
        AdsRecordClicked clicked = new AdsRecordClicked();
        clicked.setmAdLoadTime(System.currentTimeMillis() - 60000);
        // Ten clicks on one record whose ad loaded a minute ago.
        clicked.setmAdClickedNum(10);
        clicked.save();
        assertBannerHidden();
    }

    static void assertBannerHidden() {
        ActivityController<NorriFen2> c = Robolectric.buildActivity(NorriFen2.class).setup();
        idle(1100);
        assertEquals(View.GONE, c.get().bannerAdView.getVisibility());
        // Every seeded row carries clicks, so a type-1 row with zero clicks would be a new one;
        // none may exist.
        assertEquals(0, LitePal.where("mAdtype = ? AND mAdClickedNum = ?", "1", "0").count(AdsDataSupport.class));
        // Closed before the next one: Robolectric's player doubles a looping track's events on each loop.
        c.pause().stop().destroy();
    }

    @Test
    public void interstitialBeforeTheLotteryRunsTheNavigationOnce() {
        NorriFen1 a = Robolectric.buildActivity(NorriFen1.class).setup().get();
        // No ad yet: the lottery opens at once.
        a.findViewById(1001).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each later check sees
        // only the starts made after this one.
        assertEquals(LotteryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, rows(AdsDataSupport.class, 2));

        // 1100 ms is enough for the interstitial to load, as it is for the banner in the first
        // test.
        idle(1100);
        assertNotNull(a.interstitialAd);
        // Interstitials switched off: the loaded ad stays unshown.
        AppUtil.secondAdsEnabled = false;
        a.findViewById(1001).performClick();
        assertEquals(LotteryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, rows(AdsDataSupport.class, 2));

        AppUtil.secondAdsEnabled = true;
        a.findViewById(1001).performClick();
        // Showing the ad adds one type-2 row to each table.
        assertEquals(1, rows(AdsDataSupport.class, 2));
        assertEquals(1, rows(AdsRecordClicked.class, 2));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LotteryActivity.class.getName(), next.getComponent().getClassName());
        // The line above emptied the queue, so null here proves the lottery was started exactly
        // once for the shown ad.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(a.interstitialAd);
    }
}
