/*
 * Drives editor 1 (NorriFen1) under Robolectric with native graphics, so layers are really drawn
 * and bitmaps can be compared pixel by pixel. Each test opens an editor through open, usually with
 * the intent the home screen's create button starts. It then taps tab icons and grid cells, sends
 * touches through the window and advances the main looper with idle. Results are read from the
 * canvas layers keyed by sence, the selectedItems list, the latest dialog, the started activities,
 * stored prefs and LitePal rows. open always closes the previous editor first, so controller and
 * ed hold one live editor at a time.
 */
package us.dl.anime.avatarmaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.collection.ArrayMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.AvatarItem;
import app.norrifen.dialogs.BackgroundDialog;
import app.norrifen.dialogs.BitmapDialog;
import app.norrifen.dialogs.CoinsDialog;
import app.norrifen.dialogs.ColorPickerDialog;
import app.norrifen.dialogs.ThreeButtonDialog;
import app.util.AppUtil;
import app.util.CommonUtil;
import app.util.ImageInfoLoader;
import app.util.ImageLoader;
import app.util.PropertiesStore;
import us.dl.anime.avatarmaker.app.BaseApplication;
import us.dl.anime.avatarmaker.bean.UnLock1DataSupport;
import us.dl.anime.avatarmaker.ui.activity.LotteryActivity;
import us.dl.anime.avatarmaker.ui.activity.MainActivity;
import us.dl.anime.avatarmaker.ui.activity.NorriFen1;
import us.dl.anime.avatarmaker.ui.activity.NorriFen2;
import us.dl.anime.avatarmaker.ui.adapter.PuzzleViewAdapter;
import us.dl.anime.avatarmaker.ui.view.FaceChangView;

/** Editor 1, reached from the home screen's create button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Editor1Test {
    Application app;
    SharedPreferences prefs;
    ActivityController<NorriFen1> controller;
    NorriFen1 ed;

    @Before
    public void setUp() {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        // The tests below read and write Coins and preClickTime through this store.
        prefs = app.getSharedPreferences((String) null, 0);
        // These statics outlive a single test, so they are set to fixed values here and no test
        // depends on what an earlier one left.
        CoinsDialog.lastShowTime = 0;
        NorriFen1.lastClickTime = 0;
        AppUtil.secondAdsEnabled = true;
        AppUtil.thirdAdsEnabled = true;
        AppUtil.interstitialLoadedTime = 0;
        BaseApplication.adsInvalidClicked = false;
    }

    /** What the home screen's create button starts. */
    Intent createIntent() {
        // A full home screen is built only to capture the intent its create button starts; open
        // then builds the editor itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.createButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities();
        return intent;
    }

    /** Leaves the open editor, if any, and opens one with the intent. */
    NorriFen1 open(Intent intent) {
        // The old editor goes through pause, stop and destroy before the new one is built, the way
        // a real exit ends it.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(NorriFen1.class, intent).setup();
        ed = controller.get();
        // 200 ms lets work posted during setup run before a test reads the layers.
        idle(200);
        return ed;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    GridView grid(int page) {
        // The page's view is cast straight to GridView, so a page holding any other view throws
        // ClassCastException here.
        return (GridView) ed.pageAdapter.getItem(page).getView();
    }

    /** Taps the tab, then the page's cell. */
    PuzzleViewAdapter tap(int page, int pos) {
        ed.tabIcons[page].performClick();
        // 600 ms lets posted page-switch work run before the grid is used.
        idle(600);
        return cell(page, pos);
    }

    PuzzleViewAdapter cell(int page, int pos) {
        GridView grid = grid(page);
        // getChildAt counts from the first visible cell, so pos matches the adapter position only
        // while the grid is at its top; the click passes pos as both the position and the id.
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        return (PuzzleViewAdapter) grid.getAdapter();
    }

    String layer(int sence) {
        // Null when no layer sits at that sence.
        FaceChangView.Layer layer = ed.faceChangeView.layers.get(sence);
        return layer == null ? null : layer.name;
    }

    Bitmap snap() {
        // Copied, so later drawing on the canvas cannot change the snapshot the test compares
        // against.
        return ed.faceChangeView.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    static int opaque(Bitmap bitmap) {
        int n = 0;
        // Samples every fourth pixel on each axis and counts those whose alpha byte, the top 8
        // bits of the ARGB int, is not zero; e.g. a 600 by 600 bitmap gives 150 × 150 = 22500
        // samples.
        for (int x = 0; x < bitmap.getWidth(); x += 4)
            for (int y = 0; y < bitmap.getHeight(); y += 4)
                if (bitmap.getPixel(x, y) >>> 24 != 0) n++;
        return n;
    }

    boolean shows(ImageView view, String asset) {
        // Compares pixels against the asset as CommonUtil loads it; a drawable that is not a
        // BitmapDrawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(CommonUtil.getAssetBitmap(ed, asset));
    }

    /** A touch at (x, y) on the view, handed to its window as the screen does. */
    static void touch(Window.Callback window, View view, int action, float x, float y) {
        int[] at = new int[2];
        // getLocationInWindow gives the view's top-left corner in window coordinates, so x and y
        // are relative to the view. Going through the window routes the event as a real touch
        // would, so it reaches whatever view is on top at that point.
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensWithTabsAndDefaultAvatar() {
        // Without the image positions (none read yet in this process) the editor closes and reads them.
        ImageInfoLoader.cache = new ArrayMap<>();
        NorriFen1 first = Robolectric.buildActivity(NorriFen1.class, new Intent().putExtra("key", "create")).setup().get();
        assertTrue(first.isFinishing());
        assertFalse(ImageInfoLoader.cache.isEmpty());

        open(createIntent());
        assertFalse(ed.isFinishing());
        // Six pages, each with a tab icon whose view id is 3000 plus the tab's index.
        assertEquals(6, ed.pageAdapter.getCount());
        for (int i = 0; i < 6; i++) {
            assertNotNull(((ImageView) ed.findViewById(3000 + i)).getDrawable());
        }
        assertTrue(shows(ed.tabIcons[0], "tab/bg_p.png"));
        // The defaults fill sences 2 to 5 with each folder's first part; the size check below
        // proves that no other sence, including 1, holds a layer.
        assertEquals("face/face1.png", layer(2));
        assertEquals("eyes/eyes1.png", layer(3));
        assertEquals("mouth/mouth1.png", layer(4));
        assertEquals("hair/hair1.png", layer(5));
        assertEquals(4, ed.faceChangeView.layers.size());
        assertEquals(4, ed.selectedItems.size());
        Bitmap drawn = ed.faceChangeView.getBitmap();
        // More than 1000 of the sampled pixels must be drawn.
        assertTrue(opaque(drawn) > 1000);
        // The view shows the very bitmap object the canvas returns, not a copy of it.
        assertSame(drawn, ((BitmapDrawable) ed.faceImage.getDrawable()).getBitmap());
    }

    @Test
    public void pickPartThenSecondTapRemovesIt() {
        open(createIntent());
        Bitmap before = snap();
        // Tab 1, cell 1 picks face2 for sence 2, both as a layer and as the selected item.
        tap(1, 1);
        assertEquals("face/face2.png", layer(2));
        assertEquals("face/face2.png", itemAt(2).Filename);
        assertFalse(before.sameAs(ed.faceChangeView.getBitmap()));
        // Only the picked tab shows its _p icon; tab 0 goes back to its plain one.
        assertTrue(shows(ed.tabIcons[1], "tab/face_p.png"));
        assertTrue(shows(ed.tabIcons[0], "tab/bg.png"));

        // Swiping the pager moves the highlight too.
        ed.viewPager.setCurrentItem(3);
        idle(600);
        assertEquals(3, ed.currentPageIndex);
        assertTrue(shows(ed.tabIcons[3], "tab/mouth_p.png"));
        assertTrue(shows(ed.tabIcons[1], "tab/face.png"));

        // The first tap on mouth cell 1 picks mouth2. A second tap on the same cell removes both
        // the layer and the item, and leaves the adapter with no selection (-1).
        cell(3, 1);
        assertEquals("mouth/mouth2.png", layer(4));
        PuzzleViewAdapter adapter = cell(3, 1);
        assertNull(layer(4));
        assertNull(itemAt(4));
        assertEquals(-1, adapter.getSelect());
    }

    AvatarItem itemAt(int sence) {
        for (AvatarItem item : ed.selectedItems) if (item.sencePos == sence) return item;
        return null;
    }

    @Test
    public void colourPart() {
        open(createIntent());
        Bitmap before = snap();
        // Tab 5, cell 1 colours the hair at sence 5, and colorTo records the colour as the list
        // below.
        tap(5, 1);
        Bitmap black = snap();
        assertFalse(before.sameAs(black));
        assertEquals(Arrays.asList(40, 40, 45), itemAt(5).colorTo);

        // The own colour shows as the finger lifts; Back gives the part the colours it had when
        // the picker opened.
        cell(5, 0);
        ColorPickerDialog picker = (ColorPickerDialog) dialog();
        // 100 ms lets the dialog lay out, so the palette has a width and height to aim at.
        idle(100);
        View palette = picker.colorPicker;
        // Down, then up, at mid-width and 80% of the height; the canvas is checked only after the
        // up.
        touch(picker, palette, MotionEvent.ACTION_DOWN, palette.getWidth() / 2f, palette.getHeight() * 0.8f);
        touch(picker, palette, MotionEvent.ACTION_UP, palette.getWidth() / 2f, palette.getHeight() * 0.8f);
        assertFalse(black.sameAs(ed.faceChangeView.getBitmap()));
        assertNotEquals(Arrays.asList(40, 40, 45), itemAt(5).colorTo);
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(picker.isShowing());
        assertTrue(black.sameAs(ed.faceChangeView.getBitmap()));

        // Cell 5 takes the colour off: the canvas matches the uncoloured snapshot again and
        // colorTo is null.
        cell(5, 5);
        assertTrue(before.sameAs(ed.faceChangeView.getBitmap()));
        assertNull(itemAt(5).colorTo);

        // Without the hair on the canvas a colour only brings the hint.
        tap(4, 2);
        // Hair tab cell 2 leaves sence 5 empty, which sets up the case where colouring only brings
        // the hint.
        assertNull(layer(5));
        tap(5, 2);
        assertEquals(ed.getString(R.string.hint_tex), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void randomAvatar() {
        open(createIntent());
        ed.findViewById(1002).performClick();
        // Indexed by sence, not by tab: sences 1 and 5 both take parts from hair/.
        String[] folders = {null, "hair/", "face/", "eyes/", "mouth/", "hair/"};
        assertTrue(ed.faceChangeView.layers.keySet().containsAll(Arrays.asList(2, 3, 4, 5)));
        for (int sence : ed.faceChangeView.layers.keySet()) {
            assertTrue(layer(sence).startsWith(folders[sence]));
            // Every random layer has a matching selected item, and the counts agree below.
            assertEquals(layer(sence), itemAt(sence).Filename);
        }
        assertEquals(ed.faceChangeView.layers.size(), ed.selectedItems.size());
    }

    @Test
    public void clearAll() {
        open(createIntent());
        // View 1004 asks for confirmation, showing the reset icon, before anything is cleared.
        ed.findViewById(1004).performClick();
        ThreeButtonDialog confirm = (ThreeButtonDialog) dialog();
        assertEquals(R.drawable.icon_reset_bg, confirm.imageRes);
        confirm.findViewById(R.id.save).performClick();
        assertFalse(confirm.isShowing());
        // At 300 ms the four layers are still there, and by 340 ms they are gone, so the clearing
        // runs after a delay between those two times.
        idle(300);
        assertEquals(4, ed.faceChangeView.layers.size());
        idle(40);
        assertTrue(ed.faceChangeView.layers.isEmpty());
        assertTrue(ed.selectedItems.isEmpty());
        assertEquals(-1, ((PuzzleViewAdapter) grid(1).getAdapter()).getSelect());
        // Once the canvas is empty, none of the sampled pixels is drawn.
        assertEquals(0, opaque(ed.faceChangeView.getBitmap()));
    }

    @Test
    public void dragLayer() {
        open(createIntent());
        ed.tabIcons[1].performClick();
        idle(1100); // the editor is hidden while its first rewarded ad loads
        Bitmap before = snap();
        // A drag of 30 by 20 view pixels. The canvas already changes on the move, before the
        // finger lifts.
        touch(ed, ed.faceImage, MotionEvent.ACTION_DOWN, 100, 100);
        touch(ed, ed.faceImage, MotionEvent.ACTION_MOVE, 130, 120);
        assertFalse(before.sameAs(ed.faceChangeView.getBitmap()));
        touch(ed, ed.faceImage, MotionEvent.ACTION_UP, 130, 120);
        // The drag moves the face layer at sence 2, the sence whose parts tab 1 picks; the eyes
        // layer at sence 3 stays put.
        FaceChangView.Layer face = ed.faceChangeView.layers.get(2);
        // Offsets are kept in canvas units, view pixels times 600 over the view size; e.g. 30 px
        // on a view 300 px wide gives 60.
        assertEquals(30f * 600 / ed.faceImage.getWidth(), face.movedX, 0.01);
        assertEquals(20f * 600 / ed.faceImage.getHeight(), face.movedY, 0.01);
        assertEquals(0f, ed.faceChangeView.layers.get(3).movedX, 0);
        assertFalse(before.sameAs(ed.faceChangeView.getBitmap()));
        // A tap elsewhere leaves it there.
        touch(ed, ed.faceImage, MotionEvent.ACTION_DOWN, 50, 50);
        touch(ed, ed.faceImage, MotionEvent.ACTION_UP, 50, 50);
        assertEquals(30f * 600 / ed.faceImage.getWidth(), face.movedX, 0.01);
        assertEquals(20f * 600 / ed.faceImage.getHeight(), face.movedY, 0.01);
    }

    @Test
    public void unlockWithCoin() {
        // Two coins, enough for one unlock at a cost of one, as the check after paying shows.
        prefs.edit().putFloat("Coins", 2f).commit();
        open(createIntent());
        // Hair cell 1 is locked, so the coins dialog opens and shows the part's _s thumbnail.
        tap(4, 1);
        CoinsDialog coins = (CoinsDialog) dialog();
        assertTrue(coins.bitmap.sameAs(CommonUtil.getPartBitmap(ed, "hair/hair2_s.jpeg")));
        // Paying with a coin leaves 1 coin and stores an unlock row named after the thumbnail. It
        // draws hair2 at sence 5 and its _back part at sence 1, then shows a BitmapDialog.
        coins.findViewById(R.id.coin).performClick();
        assertEquals(1f, prefs.getFloat("Coins", 0), 0);
        assertEquals(1, LitePal.where("name = ?", "hair/hair2_s.jpeg").count(UnLock1DataSupport.class));
        assertEquals("hair/hair2.png", layer(5));
        assertEquals("hair/hair2_back.png", layer(1));
        assertTrue(dialog() instanceof BitmapDialog);
        dialog().dismiss();

        // Another hair replaces both layers of the unlocked one.
        cell(4, 0);
        assertEquals("hair/hair1.png", layer(5));
        assertNull(layer(1));

        // Next time the part is open.
        open(createIntent());
        tap(4, 1);
        assertEquals("hair/hair2.png", layer(5));
        // Passes when no coins dialog is showing, and the unchanged coin count confirms nothing
        // was charged.
        assertFalse(dialog() instanceof CoinsDialog && dialog().isShowing());
        assertEquals(1f, prefs.getFloat("Coins", 0), 0);
    }

    @Test
    public void unlockWithAdNotWithHalfACoin() {
        prefs.edit().putFloat("Coins", 0.5f).commit();
        open(createIntent());
        // 1100 ms, so the rewarded ad has loaded before the coins dialog is used.
        idle(1100);
        tap(4, 1);
        CoinsDialog coins = (CoinsDialog) dialog();
        // Half a coin is below the cost of one: nothing is charged, no unlock row is stored and
        // the old hair stays.
        coins.findViewById(R.id.coin).performClick();
        assertEquals(0.5f, prefs.getFloat("Coins", 0), 0);
        assertEquals(0, LitePal.where("name = ?", "hair/hair2_s.jpeg").count(UnLock1DataSupport.class));
        assertEquals("hair/hair1.png", layer(5));

        assertNotNull(ed.rewardedAd);
        // With a rewarded ad loaded, btn_buy unlocks the part and leaves the coins as they were.
        coins.findViewById(R.id.btn_buy).performClick();
        assertEquals(1, LitePal.where("name = ?", "hair/hair2_s.jpeg").count(UnLock1DataSupport.class));
        assertEquals("hair/hair2.png", layer(5));
        assertTrue(dialog() instanceof BitmapDialog);
        assertEquals(0.5f, prefs.getFloat("Coins", 0), 0);
    }

    @Test
    public void ownBackground() throws Exception {
        open(createIntent());
        // An 8 by 8 PNG in the cache dir serves as the image the user picks.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Background cell 0 starts a picker for result, with request code 11.
        PuzzleViewAdapter page = tap(0, 0);
        int cells = page.getCount();
        ShadowActivity.IntentForResult pick = shadowOf(ed).getNextStartedActivityForResult();
        assertEquals(11, pick.requestCode);
        ArrayList<String> result = new ArrayList<>(Arrays.asList(picked.getPath()));
        // The picker's answer is a string list extra named result that holds the file's path.
        shadowOf(ed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));

        // The image is stored in the background dir as bgN.jpg with exactly the bytes of the
        // picked file. The page gains one cell at the old count, and that cell's icon is the
        // stored path.
        File[] saved = new File(ImageLoader.getBgDirPath(ed)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("bg\\d+\\.jpg"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(saved[0].toPath()));
        assertEquals(cells + 1, page.getCount());
        assertEquals(saved[0].getPath(), page.getIcon(cells));

        GridView grid = grid(0);
        // The long-click listener is called directly, with a null view, at the new cell's
        // position.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, cells, cells);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the posted work runs, confirming has deleted both the file and its cell.
        idle(100);
        assertFalse(saved[0].exists());
        assertEquals(cells, page.getCount());
    }

    @Test
    public void saveThenEditor2() throws Exception {
        // The save below runs with storage write permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(createIntent());
        // 1100 ms loads the interstitial that the final tip's button uses up.
        idle(1100);
        assertNotNull(ed.interstitialAd);
        tap(1, 1);

        // View 1003 opens a ThreeButtonDialog whose save2 and save buttons lead to
        // BackgroundDialogs with different tips.
        ed.findViewById(1003).performClick();
        ((ThreeButtonDialog) dialog()).findViewById(R.id.save2).performClick();
        assertEquals(R.drawable.tip_edit, ((BackgroundDialog) dialog()).backgroundRes);
        dialog().dismiss();

        ed.findViewById(1003).performClick();
        ((ThreeButtonDialog) dialog()).findViewById(R.id.save).performClick();
        // Save writes one photoN.jpg into myFacePath whose pixels match the canvas. It also stores
        // the selected items in PropertiesStore under the file's path.
        File[] works = new File(ed.myFacePath).listFiles();
        assertEquals(1, works.length);
        assertTrue(works[0].getName().matches("photo\\d+\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(works[0].getPath());
        assertTrue(image.sameAs(ed.faceChangeView.getBitmap()));
        List<AvatarItem> items = (List<AvatarItem>) PropertiesStore.getInstance(app).read(works[0].getPath());
        assertEquals(ed.selectedItems.size(), items.size());
        assertEquals("face/face2.png", items.get(0).Filename);

        BackgroundDialog tip = (BackgroundDialog) dialog();
        assertEquals(R.drawable.tip_saved, tip.backgroundRes);
        // The tip's button uses up the interstitial, starts editor 2 and finishes this editor with
        // RESULT_OK.
        tip.findViewById(R.id.save).performClick();
        assertNull(ed.interstitialAd);
        assertEquals(NorriFen2.class.getName(), shadowOf(ed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());
    }

    @Test
    public void stateKeptAcrossRestore() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(createIntent());
        // Background cell 0 starts the picker for result; no result is ever delivered, so the
        // request is still open when the editor is recreated.
        tap(0, 0);
        assertNotNull(shadowOf(ed).getNextStartedActivityForResult());
        tap(1, 1);
        touch(ed, ed.faceImage, MotionEvent.ACTION_DOWN, 100, 100);
        // A 30 px drag of the face layer to the right.
        touch(ed, ed.faceImage, MotionEvent.ACTION_MOVE, 130, 100);
        touch(ed, ed.faceImage, MotionEvent.ACTION_UP, 130, 100);
        float moved = ed.faceChangeView.layers.get(2).movedX;
        assertNotEquals(0f, moved, 0);
        // recreate builds a new activity instance, so ed must be fetched again; 800 ms lets the
        // restored state be applied.
        controller.recreate();
        ed = controller.get();
        idle(800);
        assertEquals("face/face2.png", layer(2));
        assertEquals("face/face2.png", itemAt(2).Filename);
        // The drag is kept.
        assertEquals(moved, ed.faceChangeView.layers.get(2).movedX, 0.01);
        // The picker used before is not opened again.
        assertNull(shadowOf(ed).getNextStartedActivityForResult());
        // The pages work again.
        cell(1, 0);
        assertEquals("face/face1.png", layer(2));
        // A save still goes to a new work in myFace.
        ed.findViewById(1003).performClick();
        ((ThreeButtonDialog) dialog()).findViewById(R.id.save).performClick();
        File[] works = new File(ed.myFacePath).listFiles();
        assertEquals(1, works.length);
        assertTrue(works[0].getName().matches("photo\\d+\\.jpg"));
    }

    @Test
    public void keyButtonOpensLottery() {
        // The last key click is set to just now: the button shows icon_key_free and a click starts
        // nothing.
        prefs.edit().putFloat("preClickTime", System.currentTimeMillis()).commit();
        open(createIntent());
        assertEquals(R.drawable.icon_key_free, shadowOf(ed.lotteryButton.getDrawable()).getCreatedFromResId());
        ed.lotteryButton.performClick();
        assertNull(shadowOf(ed).getNextStartedActivity());

        // 400000 ms in the past. Resuming reads the value again, and the icon turns to icon_key.
        prefs.edit().putFloat("preClickTime", System.currentTimeMillis() - 400000f).commit();
        controller.pause().resume();
        assertEquals(R.drawable.icon_key, shadowOf(ed.lotteryButton.getDrawable()).getCreatedFromResId());
        AppUtil.skipFirstLotteryAd = true;
        // With skipFirstLotteryAd set, the click clears it and starts the lottery.
        ed.lotteryButton.performClick();
        assertFalse(AppUtil.skipFirstLotteryAd);
        assertEquals(LotteryActivity.class.getName(), shadowOf(ed).getNextStartedActivity().getComponent().getClassName());

        // Once the interstitial has loaded, the next click uses it up and still starts the
        // lottery.
        idle(1100);
        assertNotNull(ed.interstitialAd);
        ed.lotteryButton.performClick();
        assertNull(ed.interstitialAd);
        assertEquals(LotteryActivity.class.getName(), shadowOf(ed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadSavedWorkOrRandom() throws Exception {
        open(createIntent());
        tap(1, 1);
        // Face2, then a hair colour from cell 3, then a 20 px drag of the face layer, so the saved
        // work carries all three.
        tap(5, 3);
        ed.tabIcons[1].performClick();
        idle(600);
        touch(ed, ed.faceImage, MotionEvent.ACTION_DOWN, 100, 100);
        touch(ed, ed.faceImage, MotionEvent.ACTION_MOVE, 120, 100);
        touch(ed, ed.faceImage, MotionEvent.ACTION_UP, 120, 100);
        String path = ed.myFacePath + "/photo1.jpg";
        // saveWork is called with an explicit path so the intents below can name the work.
        ed.saveWork(path);
        Bitmap saved = snap();

        // As editor 2's people tab opens a saved face.
        open(new Intent().putExtra("fromMain", true).putExtra("Key", path));
        // The "Key" extra, with a capital K, names the work, and the editor records it as
        // lastSaveName. The canvas matches the snapshot taken before loading pixel for pixel,
        // colour and drag included.
        assertEquals(path, ed.lastSaveName);
        assertEquals("face/face2.png", layer(2));
        assertTrue(saved.sameAs(ed.faceChangeView.getBitmap()));

        // A stored work that holds anything but a work's classes is refused: the defaults show.
        PropertiesStore.getInstance(app).write("other", new java.util.Date(0));
        open(new Intent().putExtra("fromMain", true).putExtra("Key", "other"));
        assertEquals("face/face1.png", layer(2));

        // The lower-case "key" extra set to random builds one random avatar, which randomBtnCount
        // counts.
        open(new Intent().putExtra("key", "random"));
        assertEquals(1, ed.randomBtnCount);
        assertTrue(ed.faceChangeView.layers.keySet().containsAll(Arrays.asList(2, 3, 4, 5)));
    }
}
