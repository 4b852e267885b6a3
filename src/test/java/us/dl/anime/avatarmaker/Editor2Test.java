/*
 * Drives the second editor activity under Robolectric with native graphics, starting it from a
 * plain intent and exercising it only through its own views, dialogs, touch events and activity
 * results. setUp resets the static state the editor reads between tests: ad switches, interstitial
 * timing, the coin dialog throttle and the shared selectedItems list. It also turns the music off.
 * Helpers advance the main looper's fake clock with idle, poll real background threads with
 * waitFor, and reach into the pager's fragments to tap grid cells. Most assertions read the static
 * selectedItems and faceChangeView layers, which outlive each activity instance, so one test can
 * compare starts.
 */
package us.dl.anime.avatarmaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.model.AvatarItem;
import app.norrifen.dialogs.BitmapDialog;
import app.norrifen.dialogs.CoinsDialog;
import app.util.AppUtil;
import app.util.ImageInfoLoader;
import app.util.ImageLoader;
import us.dl.anime.avatarmaker.app.BaseApplication;
import us.dl.anime.avatarmaker.bean.AdsDataSupport;
import us.dl.anime.avatarmaker.bean.UnLock2DataSupport;
import us.dl.anime.avatarmaker.gson.DataNode;
import us.dl.anime.avatarmaker.ui.activity.LotteryActivity;
import us.dl.anime.avatarmaker.ui.activity.NorriFen1;
import us.dl.anime.avatarmaker.ui.activity.NorriFen2;
import us.dl.anime.avatarmaker.ui.adapter.PuzzleViewAdapter;
import us.dl.anime.avatarmaker.ui.fragment.ImageViewFragment;

/** Editor 2 (NorriFen2) as Meng1AdClosedListener starts it, tapped through its own views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Editor2Test {
    /**
     * Filenames of the default look in selectedItems order: background, hat, glasses. A plain
     * start and a confirmed reset both produce this list.
     */
    static final List<String> DEFAULTS = Arrays.asList("bg/bg1.png", "hat/hat1.png", "glasses/glasses1.png");
    Application app;
    SharedPreferences prefs;
    /**
     * Set by open() and by tests that build the activity themselves; used afterwards to pause,
     * recreate or destroy the activity last opened.
     */
    ActivityController<NorriFen2> controller;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        // A null name selects the preferences file in which the tests store bgIsSong, Coins and
        // preClickTime for the editor to read.
        prefs = app.getSharedPreferences((String) null, 0);
        // The music stays off unless a test turns it on: the looping player floods long idles.
        prefs.edit().putBoolean("bgIsSong", false).commit();
        // Fills the static image info cache the editor needs on start. The first test clears it to
        // show that the editor then finishes at once and reloads 15 entries.
        ImageInfoLoader.cache = new ImageInfoLoader(app, "xml/image_info.txt").parseImageInfos(app, "xml/image_info.txt");
        // All three ad switches are on and the first lottery ad is not skipped, so every ad path
        // in the editor can be reached.
        AppUtil.firstAdsEnabled = AppUtil.secondAdsEnabled = AppUtil.thirdAdsEnabled = true;
        AppUtil.skipFirstLotteryAd = false;
        // More than 180 s since the last interstitial: editor 2 loads one.
        AppUtil.interstitialLoadedTime = 0;
        // These statics survive from test to test in one JVM. lastShowTime 0 lets the coin dialog
        // show at once, and clearing selectedItems keeps names() from seeing an earlier test's
        // parts.
        BaseApplication.adsInvalidClicked = false;
        CoinsDialog.lastShowTime = 0;
        NorriFen2.selectedItems.clear();
    }

    /**
     * Advances the main looper's clock by ms and runs every task posted within that window. Delays
     * in the editor, such as the 330 ms reset, are met this way rather than in real time.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls every 25 ms for at most 200 rounds, about 5 seconds, for work on real background
     * threads. It then idles 10 ms so that results posted back to the main looper run. It never
     * fails by itself; the caller's assert decides.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        idle(10);
    }

    Intent editor2() {
        return new Intent(app, NorriFen2.class);
    }

    /**
     * Runs the activity to resumed, then idles 1100 ms so that work posted during start-up with
     * delays up to that length has run before a test looks.
     */
    NorriFen2 open(Intent intent) {
        controller = Robolectric.buildActivity(NorriFen2.class, intent).setup();
        idle(1100);
        return controller.get();
    }

    /**
     * Reads the static selectedItems, so the result still holds after the activity that set them
     * is destroyed or recreated.
     */
    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (AvatarItem item : NorriFen2.selectedItems) {
            names.add(item.Filename);
        }
        return names;
    }

    /**
     * Returns null when the slot has no layer. The tests use slot 0 for the background, 2 for
     * glasses and 3 for the hat, as the assertions below show.
     */
    static String layer(int sence) {
        return NorriFen2.faceChangeView.layers.containsKey(sence) ? NorriFen2.faceChangeView.layers.get(sence).name : null;
    }

    /**
     * Idles 500 ms after the thumbnail click so the page switch has settled before its grid is
     * used.
     */
    static void page(NorriFen2 a, int page) {
        a.thumbViews[page].performClick();
        idle(500);
    }

    /**
     * Casts the fragment's root view, which is a GridView for these pages.
     */
    static GridView grid(NorriFen2 a, int page) {
        return (GridView) a.pageAdapter.getItem(page).getView();
    }

    static PuzzleViewAdapter adapter(NorriFen2 a, int page) {
        return ((ImageViewFragment) a.pageAdapter.getItem(page)).getAdapter();
    }

    /**
     * The child index equals the adapter position only while the grid is scrolled to the top. The
     * position also serves as the item id passed to the listener.
     */
    static void tapCell(NorriFen2 a, int page, int pos) {
        GridView g = grid(a, page);
        g.performItemClick(g.getChildAt(pos), pos, pos);
    }

    /**
     * A dismissed dialog reads as null, so a test can tell that a dialog has closed.
     */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Throws NullPointerException when no dialog is showing, so a missing dialog fails the test at
     * the tap.
     */
    static void tapDialog(int id) {
        dialog().findViewById(id).performClick();
    }

    /**
     * The hub click opens the menu, and the visibility check proves it opened. Item id maps to
     * child id + 1, so arcItem(a, 4) is child 5, the sound item.
     */
    static View arcItem(NorriFen2 a, int id) {
        a.arcMenu.hub.performClick();
        assertEquals(View.VISIBLE, a.arcMenu.getChildAt(id + 1).getVisibility());
        return a.arcMenu.getChildAt(id + 1);
    }

    /**
     * The resource id the ImageView's drawable was created from, which tells icon states apart.
     */
    static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /**
     * Writes a 40x40 PNG of one colour, creating parent directories first. The tests use it for
     * saved faces, picked pictures and pixel checks.
     */
    static File png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    String faceDir() {
        // Saved faces live here. The people tab lists this directory, and the save action writes
        // photoN.jpg into it.
        return ImageLoader.getFilesDirPath(app) + "/myFace";
    }

    @Test
    public void firstStartLoadsConfigThenIntentPicksDefaultRandomOrRestored() {
        // With the cache empty, the first start finishes at once and reloads 15 entries. Only the
        // second start shows the editor.
        ImageInfoLoader.cache.clear();
        ActivityController<NorriFen2> first = Robolectric.buildActivity(NorriFen2.class, editor2()).setup();
        assertTrue(first.get().isFinishing());
        assertEquals(15, ImageInfoLoader.cache.size());
        first.destroy();

        NorriFen2 a = open(editor2());
        assertFalse(a.isFinishing());
        assertEquals(DEFAULTS, names());
        assertEquals("hat/hat1.png", layer(3));
        controller.destroy();

        // With key random the parts come from b.random. Replacing it after setup and then idling
        // 200 ms only changes the result if the pick runs in posted work.
        ActivityController<NorriFen2> bc = Robolectric.buildActivity(NorriFen2.class, editor2().putExtra("key", "random")).setup();
        NorriFen2 b = bc.get();
        // Always the last cell of each tab, so random differs from the defaults.
        b.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        };
        idle(200);
        List<String> random = Arrays.asList("bg/bg2.png", "hat/hat2.png", "glasses/glasses2.png");
        assertEquals(random, names());
        assertEquals("glasses/glasses2.png", layer(2));
        // onStop keeps the look under "temp"; a start from the main list with that key restores it.
        bc.pause().stop().destroy();

        // fromMain with Key temp restores what onStop stored, and stateRestored marks that this
        // path was taken.
        NorriFen2 c = open(editor2().putExtra("fromMain", true).putExtra("Key", "temp"));
        assertEquals(random, names());
        assertEquals("hat/hat2.png", layer(3));
        assertTrue(c.stateRestored);
    }

    @Test
    public void arcMenuWallpaperAndShare() throws Exception {
        NorriFen2 a = open(editor2());
        // Opening the menu counts once in menuBtnCount. The wallpaper item hides itself when
        // clicked and asks for confirmation in a dialog.
        View wallpaper = arcItem(a, 0);
        assertEquals(1, a.menuBtnCount);
        wallpaper.performClick();
        assertEquals(View.GONE, wallpaper.getVisibility());
        tapDialog(R.id.save);
        WallpaperManager wm = WallpaperManager.getInstance(app);
        // The wallpaper is set off the main thread, so the test polls until the shadow manager
        // holds a system bitmap equal to the canvas.
        waitFor(() -> shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertTrue(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(NorriFen2.faceChangeView.getBitmap()));
        assertEquals(a.getString(R.string.msg_set_done), ShadowToast.getTextOfLatestToast());

        // Share writes the canvas to myFaceimage.jpg in the files directory, then starts a chooser
        // wrapping a SEND intent whose stream is a file provider content URI.
        arcItem(a, 1).performClick();
        File shared = new File(ImageLoader.getFilesDirPath(app), "myFaceimage.jpg");
        assertTrue(BitmapFactory.decodeFile(shared.getPath()).sameAs(NorriFen2.faceChangeView.getBitmap()));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://us.dl.anime.avatarmaker.fileprovider/external_files/myFaceimage.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Two menu openings in total, one for each item used.
        assertEquals(2, a.menuBtnCount);
        assertEquals(1, a.wallpaperBtnCount);
        assertEquals(1, a.shareBtnCount);
    }

    @Test
    @Config(qualifiers = "w700dp-h1100dp")
    public void arcMenuSaveHandsOnePhotoToTheGalleryPerChange() throws Exception {
        NorriFen2 a = open(editor2());
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Captures whatever is written to the first images row, so the saved JPEG can be decoded
        // and its size checked.
        shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        arcItem(a, 2).performClick();
        // Without the permission no dialog shows. The request is granted and its result is passed
        // back by hand with request code 1 before the confirm dialog appears.
        assertNull(dialog());
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        a.onRequestPermissionsResult(1, asked, new int[]{0});
        tapDialog(R.id.save);
        // Saving runs on another thread. It ends with a media scanner broadcast naming a
        // photoN.jpg in the face directory, after which that file is removed; the second wait
        // checks the removal.
        waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        String path = scan.getData().getPath();
        assertTrue(path.matches(faceDir() + "/photo\\d+\\.jpg"));
        waitFor(() -> !new File(path).exists());
        assertFalse(new File(path).exists());
        // A screen wider than the canvas saves the shown view.
        Bitmap saved = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size());
        assertEquals(NorriFen2.mainImageView.getWidth(), saved.getWidth());
        assertEquals(NorriFen2.mainImageView.getHeight(), saved.getHeight());

        // Nothing changed since: the next save writes nothing; a new part makes it save again.
        arcItem(a, 2).performClick();
        tapDialog(R.id.save);
        // Nothing should happen here, so a fixed sleep gives the background save time to broadcast
        // wrongly before the count is checked.
        Thread.sleep(300);
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        // Cell 1 of page 4 changes the look, so the following save broadcasts again.
        page(a, 4);
        tapCell(a, 4, 1);
        arcItem(a, 2).performClick();
        tapDialog(R.id.save);
        waitFor(() -> shadowOf(app).getBroadcastIntents().size() > 1);
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
        // saveBtnCount counts every click on the save item, including the one that wrote nothing.
        assertEquals(3, a.saveBtnCount);
    }

    @Test
    public void resetButtonAndMenuAskThenRedrawDefaults330msLater() {
        NorriFen2 a = open(editor2());
        // Cell 2 of the hat page clears the hat, removing hat1 from both the layers and the
        // selected parts.
        page(a, 2);
        tapCell(a, 2, 2);
        assertNull(layer(3));
        assertFalse(names().contains("hat/hat1.png"));

        // Answering the menu's reset with save2 declines it: 400 ms later the hat is still gone.
        arcItem(a, 3).performClick();
        tapDialog(R.id.save2);
        idle(400);
        assertNull(layer(3));

        // View 1002 is the reset button. After confirming, the defaults are redrawn exactly 330 ms
        // later: nothing at 329 ms, everything at 330 ms.
        a.findViewById(1002).performClick();
        tapDialog(R.id.save);
        idle(329);
        assertNull(layer(3));
        idle(1);
        assertEquals(DEFAULTS, names());
        assertEquals("hat/hat1.png", layer(3));
        // The menu and the button both count in delAllBtnCount, including the declined menu reset.
        assertEquals(2, a.delAllBtnCount);
    }

    @Test
    public void arcMenuSoundStoresChoiceSwitchesIconAndPlayer() {
        // With music stored on, the player starts with the editor. Item 4 toggles the stored flag,
        // the icon of child 5 and the player together.
        prefs.edit().putBoolean("bgIsSong", true).commit();
        NorriFen2 a = open(editor2());
        View sound = a.arcMenu.getChildAt(5);
        assertEquals(R.drawable.btn_sound_on, icon(sound));
        assertTrue(a.bgMusicPlayer.isPlaying());
        arcItem(a, 4).performClick();
        assertFalse(prefs.getBoolean("bgIsSong", true));
        assertEquals(R.drawable.btn_sound_off, icon(sound));
        assertFalse(a.bgMusicPlayer.isPlaying());
        arcItem(a, 4).performClick();
        assertTrue(prefs.getBoolean("bgIsSong", false));
        assertEquals(R.drawable.btn_sound_on, icon(sound));
        assertTrue(a.bgMusicPlayer.isPlaying());
    }

    @Test
    public void peopleTabListsSavedFacesEditsDeletesAndAddsThroughEditor1() throws Exception {
        String faceA = png(new File(faceDir(), "a.png"), Color.RED).getPath();
        String faceB = png(new File(faceDir(), "b.png"), Color.BLUE).getPath();
        NorriFen2 a = open(editor2());
        PuzzleViewAdapter people = adapter(a, 0);
        // Two saved faces plus the add cell at position 0. The two faces come in no fixed order,
        // so posA finds a's cell.
        assertEquals(3, people.getCount());
        assertEquals("icon/add_ps.png", people.getIcon(0));
        int posA = faceA.equals(people.getIcon(1)) ? 1 : 2;
        // The delete control removes both the file and its cell, leaving b at position 1.
        grid(a, 0).getChildAt(posA).findViewById(R.id.idel).performClick();
        assertFalse(new File(faceA).exists());
        assertEquals(2, people.getCount());
        assertEquals(faceB, people.getIcon(1));

        long shown = AppUtil.interstitialShowCount;
        idle(100);
        // Editing shows an interstitial first and records it as an ads row of type 2. It then
        // starts editor 1 for request 13 with b's path as Key and fromMain set, and finishes this
        // activity.
        grid(a, 0).getChildAt(1).findViewById(R.id.iedit).performClick();
        assertEquals(shown + 1, AppUtil.interstitialShowCount);
        assertEquals(1, LitePal.where("mAdtype = ?", "2").count(AdsDataSupport.class));
        IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(13, edit.requestCode);
        assertEquals(NorriFen1.class.getName(), edit.intent.getComponent().getClassName());
        assertTrue(edit.intent.getBooleanExtra("fromMain", false));
        assertEquals(faceB, edit.intent.getStringExtra("Key"));
        assertTrue(a.isFinishing());
        controller.destroy();

        // Resetting the time makes the new instance see more than 180 s since the last
        // interstitial, so it loads one again.
        AppUtil.interstitialLoadedTime = 0;
        NorriFen2 b = open(editor2());
        // The add cell also shows an interstitial, starts editor 1 for request 13 and finishes.
        tapCell(b, 0, 0);
        assertEquals(shown + 2, AppUtil.interstitialShowCount);
        IntentForResult add = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(13, add.requestCode);
        assertEquals(NorriFen1.class.getName(), add.intent.getComponent().getClassName());
        assertTrue(b.isFinishing());
        // Editor 1 saves a face and ends as Meng1AdClosedListener does: RESULT_OK, no data.
        String faceC = png(new File(faceDir(), "c.png"), Color.GREEN).getPath();
        // RESULT_OK with null data makes the people tab reread the face directory, so c appears
        // among the faces.
        shadowOf(b).receiveResult(add.intent, Activity.RESULT_OK, null);
        people = adapter(b, 0);
        assertEquals(3, people.getCount());
        assertTrue(Arrays.asList(people.getIcon(1), people.getIcon(2)).contains(faceC));
    }

    @Test
    public void lockedPartUnlocksWithACoinOrARewardedAdButNotBelowOneCoin() {
        // Half a coin is below the one-coin price. The coin button leaves the dialog open, keeps
        // the balance and stores no unlock row.
        prefs.edit().putFloat("Coins", 0.5f).commit();
        NorriFen2 a = open(editor2());
        page(a, 2);
        tapCell(a, 2, 1);
        assertTrue(dialog() instanceof CoinsDialog);
        tapDialog(R.id.coin);
        assertTrue(dialog() instanceof CoinsDialog);
        assertEquals(0.5f, prefs.getFloat("Coins", 0), 0);
        assertEquals(0, LitePal.where("name = ?", "hat/hat2_s.jpeg").count(UnLock2DataSupport.class));
        tapDialog(R.id.first);

        // With two coins and the throttle cleared, a coin buys the part. One coin is taken, an
        // unlock row named by the locked thumbnail is stored, the hat is drawn, and a bitmap
        // dialog shows it.
        prefs.edit().putFloat("Coins", 2f).commit();
        CoinsDialog.lastShowTime = 0;
        tapCell(a, 2, 1);
        tapDialog(R.id.coin);
        assertEquals(1f, prefs.getFloat("Coins", 0), 0);
        // Newest row first, so any older rows don't affect the check.
        List<UnLock2DataSupport> rows = LitePal.order("unLockTime desc").find(UnLock2DataSupport.class);
        assertEquals("hat/hat2_s.jpeg", rows.get(0).getName());
        assertEquals("hat/hat2.png", layer(3));
        assertTrue(names().contains("hat/hat2.png"));
        assertTrue(dialog() instanceof BitmapDialog);
        dialog().dismiss();
        controller.destroy();

        // The row keeps it unlocked on the next start; without it the ad unlocks it.
        NorriFen2 b = open(editor2());
        assertFalse(((DataNode) adapter(b, 2).getItem(1)).isLock());
        controller.destroy();
        // Without the row the cell is locked again. The rewarded ad's buy button then unlocks it
        // without spending coins, and the balance stays at 1.
        LitePal.deleteAll(UnLock2DataSupport.class, "name = ?", "hat/hat2_s.jpeg");
        NorriFen2 c = open(editor2());
        page(c, 2);
        CoinsDialog.lastShowTime = 0;
        tapCell(c, 2, 1);
        assertNotNull(c.rewardedAd);
        tapDialog(R.id.btn_buy);
        assertEquals(1, LitePal.where("name = ?", "hat/hat2_s.jpeg").count(UnLock2DataSupport.class));
        assertEquals("hat/hat2.png", layer(3));
        assertTrue(dialog() instanceof BitmapDialog);
        // rewardEarned is set while the bitmap dialog is showing and is cleared once it is
        // dismissed.
        assertTrue(c.rewardEarned);
        dialog().dismiss();
        idle(10);
        assertFalse(c.rewardEarned);
        assertEquals(1f, prefs.getFloat("Coins", 0), 0);
    }

    @Test
    public void ownBackgroundIsPickedCopiedAndDrawn() throws Exception {
        NorriFen2 a = open(editor2());
        page(a, 1);
        PuzzleViewAdapter bgs = adapter(a, 1);
        int cells = bgs.getCount();
        tapCell(a, 1, 0);
        // Cell 0 of the background page starts an image picker for request 11. Its result carries
        // the picked paths in the result extra.
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(11, pick.requestCode);
        assertEquals("com.yuyh.library.imgsel.ui.ISListActivity", pick.intent.getComponent().getClassName());
        File picture = png(new File(app.getCacheDir(), "pic.png"), Color.BLUE);
        ArrayList<String> result = new ArrayList<>(Arrays.asList(picture.getPath()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        // The picked file is copied as bgN.jpg, with the same length, into the bg directory. The
        // copy is drawn as layer 0 and appended as the last cell.
        File[] copies = new File(ImageLoader.getBgDirPath(app)).listFiles();
        assertEquals(1, copies.length);
        assertTrue(copies[0].getName().matches("bg\\d+\\.jpg"));
        assertEquals(picture.length(), copies[0].length());
        assertEquals(copies[0].getPath(), layer(0));
        // A blue pixel at 5,5 shows that the picked picture itself is drawn.
        assertEquals(Color.BLUE, NorriFen2.faceChangeView.getBitmap().getPixel(5, 5));
        assertEquals(cells + 1, bgs.getCount());
        assertEquals(copies[0].getPath(), bgs.getIcon(cells));
    }

    @Test
    public void homeButtonLeavesForEditor1AfterAnInterstitial() {
        NorriFen2 a = open(editor2());
        assertNotNull(a.interstitialAd);
        long shown = AppUtil.interstitialShowCount;
        // View 1003 is the home button. It spends the loaded interstitial, starts editor 1 for
        // request 13 and finishes.
        a.findViewById(1003).performClick();
        assertEquals(shown + 1, AppUtil.interstitialShowCount);
        assertNull(a.interstitialAd);
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(13, next.requestCode);
        assertEquals(NorriFen1.class.getName(), next.intent.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void keyButtonOpensTheLotteryOnlyAfter300Seconds() {
        // preClickTime is stored as float milliseconds. 100 s ago is under the 300 s wait, so the
        // free icon shows and a click starts nothing.
        prefs.edit().putFloat("preClickTime", System.currentTimeMillis() - 100_000f).commit();
        NorriFen2 a = open(editor2());
        assertEquals(R.drawable.icon_key_free, icon(a.keyButtonView));
        a.keyButtonView.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        prefs.edit().putFloat("preClickTime", System.currentTimeMillis() - 400_000f).commit();
        // 400 s ago is past the wait. Pausing and resuming rereads the time and swaps the icon.
        controller.pause().resume();
        assertEquals(R.drawable.icon_key, icon(a.keyButtonView));
        // The first lottery start skips its ad once and clears the flag. The next start shows an
        // interstitial.
        AppUtil.skipFirstLotteryAd = true;
        long shown = AppUtil.interstitialShowCount;
        a.keyButtonView.performClick();
        assertEquals(LotteryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppUtil.skipFirstLotteryAd);
        assertEquals(shown, AppUtil.interstitialShowCount);
        a.keyButtonView.performClick();
        assertEquals(shown + 1, AppUtil.interstitialShowCount);
        assertEquals(LotteryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, a.keyBtnCount);
    }

    /**
     * One pointer, with down time equal to event time, sent through the activity's dispatch.
     * Recycle returns the event to the pool.
     */
    void touch(NorriFen2 a, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void dragMovesALayerOfTheCurrentTabAndDropsItOnTheProbeToDelete() {
        controller = Robolectric.buildActivity(NorriFen2.class, editor2()).setup();
        // The window gets focus while the first rewarded ad loads, as on a device.
        controller.windowFocusChanged(true);
        idle(1100);
        NorriFen2 a = controller.get();
        assertEquals(View.GONE, a.probeImageView.getVisibility());
        page(a, 2);
        int[] at = new int[2];
        NorriFen2.mainImageView.getLocationInWindow(at);
        // The canvas is 600x600 units scaled to the view, so sx and sy convert canvas units into
        // pixels.
        float sx = NorriFen2.mainImageView.getWidth() / 600f, sy = NorriFen2.mainImageView.getHeight() / 600f;
        // The middle of hat1 (140,30 320x150 on the 600x600 canvas).
        float x = at[0] + 300 * sx, y = at[1] + 105 * sy;
        // Touching a layer of the current tab shows the probe until the finger lifts.
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(View.VISIBLE, a.probeImageView.getVisibility());
        touch(a, MotionEvent.ACTION_MOVE, x + 20 * sx, y + 10 * sy);
        touch(a, MotionEvent.ACTION_UP, x + 20 * sx, y + 10 * sy);
        assertEquals(View.GONE, a.probeImageView.getVisibility());
        // A move of 20x10 canvas units shifts only the hat layer by that much, within half a unit
        // of rounding. The glasses don't move.
        assertEquals(20, NorriFen2.faceChangeView.layers.get(3).movedX, 0.5);
        assertEquals(10, NorriFen2.faceChangeView.layers.get(3).movedY, 0.5);
        assertEquals(0, NorriFen2.faceChangeView.layers.get(2).movedX, 0);

        // A tap leaves the layer where it is.
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_UP, x, y);
        assertEquals(20, NorriFen2.faceChangeView.layers.get(3).movedX, 0.5);
        assertEquals(10, NorriFen2.faceChangeView.layers.get(3).movedY, 0.5);
        // It stays there across a restore.
        controller.recreate();
        idle(1100);
        a = controller.get();
        assertEquals(20, NorriFen2.faceChangeView.layers.get(3).movedX, 0.5);

        // Dropped on the pages, it is deleted.
        int[] pages = new int[2];
        // The centre of the pager is the drop target that deletes the dragged layer.
        a.viewPager.getLocationInWindow(pages);
        float px = pages[0] + a.viewPager.getWidth() / 2f, py = pages[1] + a.viewPager.getHeight() / 2f;
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_MOVE, px, py);
        touch(a, MotionEvent.ACTION_UP, px, py);
        assertNull(layer(3));
        assertEquals(1, a.delOneBtnCount);
        assertFalse(names().contains("hat/hat1.png"));
        // A drop off every layer of the tab finds nothing to drag.
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(View.GONE, a.probeImageView.getVisibility());
    }

    @Test
    public void restoreReplaysNeitherThePickerNorAClearedPart() {
        // A picker started before recreate is not started again. The glasses cleared by cell 2 of
        // page 4 stay cleared after the restore.
        NorriFen2 a = open(editor2());
        page(a, 1);
        tapCell(a, 1, 0);
        assertNotNull(shadowOf(a).getNextStartedActivityForResult());
        page(a, 4);
        tapCell(a, 4, 1);
        tapCell(a, 4, 2);
        assertNull(layer(2));
        controller.recreate();
        idle(800);
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        assertNull(layer(2));
        assertEquals(Arrays.asList("bg/bg1.png", "hat/hat1.png"), names());
    }

    @Test
    public void scrolledPeopleCellsKeepTheirEditBars() throws Exception {
        // Fifteen faces plus the add cell make 16 cells. f7 is then overwritten by an empty file.
        for (int i = 0; i < 15; i++) {
            png(new File(faceDir(), "f" + i + ".png"), Color.RED);
        }
        // A face that can't be read shows as an empty cell.
        new FileOutputStream(new File(faceDir(), "f7.png")).close();
        NorriFen2 a = open(editor2());
        GridView g = grid(a, 0);
        // The cells of the first rows, the add cell's among them, are reused for the last rows.
        g.setSelection(15);
        idle(100);
        // After the scroll, every visible cell must show its memo bar, including cells that
        // earlier held the add cell.
        assertEquals(8, g.getFirstVisiblePosition());
        for (int i = 0; i < g.getChildCount(); i++) {
            assertEquals(View.VISIBLE, g.getChildAt(i).findViewById(R.id.memo).getVisibility());
        }
    }
}
