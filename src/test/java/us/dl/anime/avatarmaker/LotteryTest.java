package us.dl.anime.avatarmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

import us.dl.anime.avatarmaker.ui.activity.LotteryActivity;
import us.dl.anime.avatarmaker.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
    SharedPreferences prefs;
    List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        AppHost.start();
        // Players are appended in creation order, so the last element is always the most recently
        // started sound.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        // The assertions read "Coins" and "preClickTime" from these preferences, so this must be
        // the same file the activities write.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences((String) null, 0);
    }

    /**
     * Moves the main looper clock forward by ms and runs every task that falls due, so spin
     * durations can be probed at exact points in time.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The lottery with its dial set to land on segment target. */
    static LotteryActivity lottery(final int target) {
        // setup() drives create, start and resume; the Random is swapped only afterwards, so any
        // draw made while the activity starts up is not rigged.
        LotteryActivity a = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        // Returns target for every bound, so the draw made on a spin picks segment target.
        a.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return target;
            }
        };
        return a;
    }

    /** The coin count as drawn by the digit images of R.id.layout_coins. */
    static String coinsShown(Activity a) {
        // Rebuilds the shown count from the resource id of each child image's drawable.
        ViewGroup box = a.findViewById(R.id.layout_coins);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < box.getChildCount(); i++) {
            int res = shadowOf(((ImageView) box.getChildAt(i)).getDrawable()).getCreatedFromResId();
            // Digits are read as an offset from digit_0, which relies on digit_0 to digit_9 having
            // consecutive ids; for example, digit_2, coin_dot, digit_5 reads back as "2.5".
            s.append(res == R.drawable.coin_dot ? "." : "" + (res - R.drawable.digit_0));
        }
        return s.toString();
    }

    void assertSoundPlayed(int raw) {
        // Throws IndexOutOfBoundsException if no player has been created yet.
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(raw, last.getSourceResId());
        // Either state counts as played, because a short clip may already have run to its end by
        // the time of the check.
        assertTrue(EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED).contains(last.getState()));
    }

    @Test
    public void spinStopsByItselfAddsThePrizeAndLocks() {
        // commit() writes synchronously, so the activity built next sees 2.5.
        prefs.edit().putFloat("Coins", 2.5f).commit();
        LotteryActivity a = lottery(1);
        assertEquals("2.5", coinsShown(a));

        a.findViewById(R.id.spinButton).performClick();
        // At 2.9 s the dial still turns and no prize has been paid, so the prize is added only
        // once the dial stops.
        idle(2900);
        assertTrue(a.dialView.isRotating());
        assertEquals(2.5f, prefs.getFloat("Coins", 0), 0);
        // At 4.1 s in total the dial has stopped by itself on segment 1, which pays 1 coin: 2.5 +
        // 1 = 3.5.
        idle(1200);
        assertFalse(a.dialView.isRotating());
        assertEquals(1, a.dialView.getIndex());
        assertEquals(3.5f, prefs.getFloat("Coins", 0), 0);
        assertEquals("3.5", coinsShown(a));
        assertSoundPlayed(R.raw.happycartoontyping);
        assertEquals("1 coin", ShadowToast.getTextOfLatestToast());
        // The gate the editors' key button reads (float, as they read it).
        assertEquals((float) System.currentTimeMillis(), prefs.getFloat("preClickTime", 0), 140000);

        // A second spin right after a win is refused: the dial stays still and the click_restrict
        // toast is shown.
        a.findViewById(R.id.spinButton).performClick();
        assertFalse(a.dialView.isRotating());
        assertEquals(a.getString(R.string.click_restrict), ShadowToast.getTextOfLatestToast());

        // A fresh MainActivity reads the same stored count, which shows the prize was persisted
        // and not just drawn.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("3.5", coinsShown(home));
    }

    @Test
    public void secondTapStopsTheDialOnABlank() {
        prefs.edit().putFloat("Coins", 4f).commit();
        LotteryActivity a = lottery(3);
        // The second tap at 500 ms stops the dial early; by 1.6 s in total it has come to rest.
        a.findViewById(R.id.spinButton).performClick();
        idle(500);
        a.findViewById(R.id.spinButton).performClick();
        idle(1100);
        assertFalse(a.dialView.isRotating());
        // Segment 3 pays nothing, and a whole count is drawn without a dot, as "4".
        assertEquals(4f, prefs.getFloat("Coins", 0), 0);
        assertEquals("4", coinsShown(a));
        assertSoundPlayed(R.raw.cornfirm);
        assertEquals("No luck", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWithoutAnAdExitsAtOnce() {
        // No looper time passes, so no ad has arrived, and both ways out finish at once without a
        // dialog.
        LotteryActivity a = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        a.findViewById(R.id.addcoins).performClick();
        assertTrue(a.isFinishing());
        LotteryActivity b = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void loadedAdOffersTheCountdownDialog() {
        prefs.edit().putFloat("Coins", 1f).commit();
        // Leave.
        LotteryActivity a = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        // After the ad arrives, addcoins opens the dialog instead of finishing the activity.
        idle(1100);
        a.findViewById(R.id.addcoins).performClick();
        assertFalse(a.isFinishing());
        // The dialog's close button both finishes the activity and dismisses the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(a.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Watch the ad: the reward adds 2 coins and its close leaves.
        LotteryActivity b = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        idle(1100);
        b.onBackPressed();
        assertFalse(b.isFinishing());
        // The share view doubles as the watch-ad button here, shown with the btn_ad image.
        ImageView watch = ShadowDialog.getLatestDialog().findViewById(R.id.share);
        assertEquals(R.drawable.btn_ad, shadowOf(watch.getDrawable()).getCreatedFromResId());
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        assertEquals(3f, prefs.getFloat("Coins", 0), 0);
        assertTrue(b.isFinishing());

        // Left alone, the dialog counts down five ticks and leaves.
        LotteryActivity c = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        // Coins carry over from activity b, so this part starts at 3.
        idle(1100);
        c.onBackPressed();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // At 4.2 s the close button shows its last tick image and the activity is still open; by
        // 4.6 s the countdown has run out.
        idle(4200);
        assertFalse(c.isFinishing());
        assertEquals(R.drawable.d3_close_btn_1,
                shadowOf(d.findViewById(R.id.close).getBackground()).getCreatedFromResId());
        idle(400);
        assertTrue(c.isFinishing());
        assertFalse(d.isShowing());
        // Letting the countdown finish grants nothing.
        assertEquals(3f, prefs.getFloat("Coins", 0), 0);
    }
}
