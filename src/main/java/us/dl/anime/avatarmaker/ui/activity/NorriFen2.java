/*
 * Runs the avatar editor screen. onCreate reads tab definitions from xml/config2.json and builds
 * one item list per default tab. It also builds a thumbnail strip whose buttons switch a ViewPager
 * of item grids, three fixed buttons, and an arc menu over a canvas that the static faceChangeView
 * draws into the static mainImageView. Taps on grid items arrive in onItemClick, which snapshots
 * selectedItems into undoStates and then either draws a part (applyNode, addNodeTree,
 * addSelection) or recolors slots (applyColors); each drawn part is also recorded as an AvatarItem
 * in the static selectedItems. onStop writes selectedItems to PropertiesStore under "temp", and
 * restoreState replays such a list through the same addSelection and applyColors path, while
 * randomBtn and resetBtn rebuild it from tabNodeGroups or defaultItems. Locked items are unlocked
 * by spending a stored coin or through a rewarded ad, and the usage counters gathered along the
 * way are reported in onDestroy.
 */
package us.dl.anime.avatarmaker.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.collection.SimpleArrayMap;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

import app.callback.AdClosedListener;
import app.callback.AdLoadCallback;
import app.callback.ColorCallback;
import app.model.AvatarItem;
import app.placeholder.MessageEvent;
import app.scroll.ScrollGestureListener;
import app.norrifen.dialogs.BitmapDialog;
import app.norrifen.dialogs.CoinsDialog;
import app.norrifen.dialogs.ColorPickerDialog;
import app.norrifen.dialogs.ThreeButtonDialog;
import app.norrifen.listeners.ArcMenuClickListener;
import app.norrifen.listeners.FirstDismissListener;
import app.norrifen.listeners.ImageTouchListener;
import app.norrifen.listeners.PhotoLoadRunnable;
import app.norrifen.listeners.RewardAdCallback2;
import app.norrifen.listeners.RewardAdRewardListener;
import app.norrifen.listeners.SaveClickListener;
import app.norrifen.listeners.SecondDismissListener;
import app.norrifen.listeners.ToolbarClickListener;
import app.norrifen.listeners.UnlockDialogDismissListener;
import app.ads.listeners.PermissionHelper;
import app.util.AppUtil;
import app.util.CommonUtil;
import app.util.DensityUtil;
import app.util.ImageInfoLoader;
import app.util.ImageLoader;
import app.util.PropertiesStore;
import app.util.ScreenHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import shared.tools.common.core.tracking.logging.ActivityLogger;

import us.dl.anime.avatarmaker.R;
import us.dl.anime.avatarmaker.app.BaseApplication;
import us.dl.anime.avatarmaker.base.BaseActivity;
import us.dl.anime.avatarmaker.bean.UnLock2DataSupport;
import us.dl.anime.avatarmaker.data.LayoutNode;
import us.dl.anime.avatarmaker.gson.ConfigImageFromData;
import us.dl.anime.avatarmaker.gson.ConfigTabFromData;
import us.dl.anime.avatarmaker.gson.DataNode;
import us.dl.anime.avatarmaker.ui.adapter.PuzzleViewAdapter;
import us.dl.anime.avatarmaker.ui.adapter.ViewPageAdapter;
import us.dl.anime.avatarmaker.ui.fragment.ImageViewFragment;
import us.dl.anime.avatarmaker.ui.view.FaceChangViewAll;
import us.dl.anime.avatarmaker.ui.view.capricorn.ArcMenu;

/**
 * One instance serves every listener interface it implements: the pager calls onPageSelected,
 * grids backed by a PuzzleViewAdapter report taps through onItemClick, thumbnails and fixed
 * buttons call onClick, pager touches reach onTouch, and ColorPickerDialog calls back through
 * onColorsSelected.
 */
@SuppressLint("NewApi")
public class NorriFen2 extends BaseActivity implements ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener, ColorCallback {

    /**
     * The key button (id 1001); onResume swaps its icon depending on how long ago the stored
     * preClickTime was.
     */
    public ImageView keyButtonView;
    /**
     * Fan menu over the canvas with five items, ids 0 to 4, all handled by ToolbarClickListener;
     * taps on the menu itself go to ArcMenuClickListener.
     */
    public ArcMenu arcMenu;
    public ImageView probeImageView;
    /**
     * Receives every pager touch other than down and up from onTouch, and drives thumbScroll
     * through ScrollGestureListener.
     */
    public GestureDetector gestureDetector;

    public HorizontalScrollView thumbScroll;
    public LinearLayout thumbContainer;
    /**
     * One button per layout node, indexed like layoutNodes and the pager pages; its view id is
     * 3000 plus that index.
     */
    public ImageView[] thumbViews;
    /**
     * Thumbnail that currently shows its highlighted "_p" bitmap; onPageSelected gives it back its
     * plain bitmap before moving the highlight.
     */
    public ImageView selectedThumb;
    /**
     * Usage counters: onCreate zeroes them and onDestroy reports them, once as text and once as a
     * Bundle. This class increments only the key, random, image, color, locked, tab-switch and
     * delete-all counters; the others are only zeroed and reported here.
     */
    public long keyBtnCount = 0;
    public long randomBtnCount = 0;
    public long imageItemCount = 0;
    public long colorItemCount = 0;
    public long lockedItemCount = 0;
    public long switchTabCount = 0;
    public long menuBtnCount = 0;
    public long delAllBtnCount = 0;
    public long delOneBtnCount = 0;
    public long saveBtnCount = 0;
    public long shareBtnCount = 0;
    public long wallpaperBtnCount = 0;
    public long soundBtnCount = 0;
    /**
     * Holds the four short sounds loaded in onCreate (click, other click, reset, reward); released
     * in onDestroy.
     */
    public SoundPool soundPool;
    /**
     * Looping background track: onResume starts it only when isMusicOn is set, onPause and onStop
     * pause it, and onDestroy releases it.
     */
    public MediaPlayer bgMusicPlayer;
    public boolean rewardEarned = false;
    /**
     * Working copy of the "Coins" preference, read again before each spend in
     * BottomButtonListener.
     */
    public float coinCount = 0;
    public Boolean stateRestored = false;
    /**
     * Slot of the part most recently added, or of the current page's fragment; getCurrentColors
     * looks up the colors recorded for it. It stays -1 until the first update.
     */
    public int currentSencePos = -1;
    /**
     * Set to true by every edit path here (applyNode, applyColors, randomBtn) and never cleared in
     * this class.
     */
    public Boolean hasUnsavedChanges = true;
    /**
     * Runs parallel to tabNodeGroups: entry g is the layout index that group g was built from, and
     * randomBtn uses it as the tab position.
     */
    public ArrayList<Integer> tabIndexes = new ArrayList<>();
    /**
     * Default picks from config2.json, each naming its tab as a string; resetBtn replays them, and
     * onCreate derives the tab order from them.
     */
    public ArrayList<ConfigTabFromData.ItemsBean.DefBean> defaultItems = new ArrayList<>();
    /**
     * One node per tab entry in config2.json, in file order, so node.index, page position and
     * thumbnail index agree.
     */
    public ArrayList<LayoutNode> layoutNodes = new ArrayList<>();
    public Boolean layerHit = false;
    public Boolean inDeleteArea = false;
    /**
     * Page whose thumbnail is highlighted. onPageSelected reads it before updating it, so it can
     * restore the old thumbnail, and onTouch scrolls the strip to it.
     */
    public int currentPageIndex = 0;
    public LinearLayout bottomLeftBar, bottomCenterBar, bottomRightBar;
    /**
     * Raised by a thumbnail tap that changes the page, so onPageSelected leaves the strip's scroll
     * alone for that one selection.
     */
    public Boolean isSnapPending = false;
    /**
     * Directory myFace under ImageLoader's files path, created in onCreate; shareBtn builds its
     * output path from it.
     */
    public String faceDir;
    /**
     * Ids returned by soundPool.load in onCreate and later passed to soundPool.play.
     */
    public int clickSoundId, otherSoundId, resetSoundId, rewardSoundId;
    /**
     * stageLayout is the root added to content_center and holds every scaled view; canvasLayout is
     * its top part and holds mainImageView.
     */
    public RelativeLayout stageLayout, canvasLayout;
    /**
     * Read from the "bgIsSong" preference, which defaults to true; it also picks the sound icon of
     * the arc menu.
     */
    public Boolean isMusicOn = false;
    public ViewPager viewPager;
    public RectF probeBounds = new RectF();
    public ViewPageAdapter pageAdapter;
    /**
     * Taken from the launching intent's "fromMain" extra; false when the extra is absent.
     */
    public Boolean fromMain = false;
    /**
     * Static, so restoreState and the listener classes can reach it; each onCreate replaces it
     * with a new instance and gives it the new mainImageView through setShowView.
     */
    public static FaceChangViewAll faceChangeView;
    /**
     * Places views on a 480-wide layout grid scaled to the screen. The canvas gets height
     * bodyHeight and the item area gets 800 - bodyHeight, starting at bodyHeight, so the two stack
     * to 800 units.
     */
    public ScreenHelper screenScaler;
    /**
     * Static record of what is on the canvas, one AvatarItem appended per addSelection call except
     * the picker entry. onStop persists it, the pager adapter shows it as selected, and onDestroy
     * clears it.
     */
    public static ArrayList<AvatarItem> selectedItems = new ArrayList<>();
    public float touchLastY;
    public float touchDownY;
    public float touchLastX;
    public float touchDownX;
    public Random random = new Random();
    /**
     * Page index from the latest onPageSelected; new parts and colors are filed under it.
     */
    public int currentTab = 0;

    /**
     * Item lists built by buildNodeList for the tabs named by the default picks, in that order;
     * randomBtn draws one item from each.
     */
    public ArrayList<ArrayList<DataNode>> tabNodeGroups = new ArrayList<>();
    /**
     * Item from the last onItemClick. The unlock dialogs, unlockCurrentItem and the color picker
     * all work on it, and it is null until the first tap.
     */
    public DataNode selectedNode = null;
    /**
     * Static canvas view; besides showing the drawing, it is the handler that delayed runnables
     * are posted to.
     */
    public static ImageView mainImageView;
    /**
     * onItemClick pushes a snapshot of selectedItems before each tap takes effect; restoreState,
     * randomBtn and resetBtn clear both lists. Nothing in this class pops them.
     */
    public ArrayList<ArrayList<AvatarItem>> undoStates = new ArrayList<>();
    public ArrayList<ArrayList<AvatarItem>> redoStates = new ArrayList<>();
    /**
     * Grid position of the locked item awaiting unlock; applyUnlockedItem passes it to applyNode
     * as the index.
     */
    public int pendingItemPos = 0;

    /**
     * Rebuilds the canvas from the list stored under key ("temp" is written in onStop). If
     * anything fails, including a missing key that yields a null list, the canvas falls back to
     * the defaults via resetBtn. stateRestored ends false in that case, because resetBtn clears it
     * after this line has set it.
     */
    public static void restoreState(final NorriFen2 ac, final String key) {
        // History and canvas are emptied first so the replay is the only content; the addSelection
        // calls below then refill selectedItems.
        ac.redoStates.clear();
        ac.undoStates.clear();
        faceChangeView.clear();
        selectedItems.clear();
        try {
            ac.stateRestored = true;
            // The read result is cast without a check; a null or a list of another type fails
            // inside the loops and lands in the catch below.
            ArrayList<AvatarItem> moveInfo = (ArrayList<AvatarItem>) PropertiesStore.getInstance(ac.getApplicationContext()).read(key);
            // Every replayed layer shares this one timestamp.
            long currentTimes = System.currentTimeMillis();
            int itCount = 0;
            // The first pass redraws each stored layer through addSelection, which also appends a
            // new AvatarItem to selectedItems, so selectedItems is rebuilt rather than taken over
            // from the store.
            for (int i1 = 0; i1 < moveInfo.size(); i1++) {
                AvatarItem node = moveInfo.get(i1);
                int sencePos = node.sencePos;
                int tabPos = node.tabPos;
                ac.addSelection(node.Filename, node.colorFrom, sencePos, tabPos, currentTimes);
            }
            // The stored list itself is handed to the canvas once every layer from the first pass
            // exists.
            faceChangeView.setMoveInfo(moveInfo);
            // The second pass recolors only entries that carry both a colorTo list and a slot
            // list; itCount starts at 0, so every entry is checked.
            for (; itCount < moveInfo.size(); itCount++) {
                AvatarItem node = moveInfo.get(itCount);
                int sencePos = node.sencePos;
                List<Integer> colorTo = node.colorTo;
                List<Integer> sences = node.sences;
                int tabIndex = node.tabPos;
                if (colorTo != null && sences != null) {
                    ac.applyColors(colorTo, node.colorTos, node.colorFile, sences, sencePos, tabIndex);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A new empty list replaces the partly rebuilt one before the defaults are drawn.
            selectedItems = new ArrayList<AvatarItem>();
            ac.resetBtn(null);
        }
        // Runs on success and failure alike. It replaces the currentSencePos left by the last
        // addSelection with the current page's slot, and the adapter then receives the rebuilt
        // list.
        ac.syncCurrentPosition(ac.viewPager.getCurrentItem());
        ac.pageAdapter.setSelecteds(selectedItems);
    }

    /**
     * Called after a coin unlock: applies selectedNode as a single tap on currentTab, with
     * pendingItemPos as the index, then plays the reward sound.
     */
    public static void applyUnlockedItem(final NorriFen2 self) {
        self.applyNode(false, self.selectedNode, self.pendingItemPos, self.currentTab);
        self.soundPool.play(self.rewardSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    /**
     * Adds a node and its sub-nodes only when the node has a non-empty icon. All of them share one
     * timestamp and use tabPos as the tab. A node whose log is "icon/clear.png" also removes
     * every slot that getSence returns for it.
     */
    public final void addNodeTree(DataNode data2, int index, int tabPos) {
        long currentTimes = System.currentTimeMillis();
        if (data2.getIcon() != null && data2.getIcon().length() > 0) {
            addSelection(data2.getIcon(), data2.getColorNode(), data2.getTips(), tabPos, currentTimes);
            ArrayList<DataNode> subList = data2.getDataNode();
            if (subList != null && subList.size() > 0) {
                for (int i1 = 0; i1 < subList.size(); i1++) {
                    DataNode subNode = subList.get(i1);
                    addSelection(subNode.getIcon(), subNode.getColorNode(), subNode.getTips(), tabPos, currentTimes);
                    subNode.toString();
                }
            }
        }
        // This check runs whether or not the icon was empty, so a clear entry without an icon only
        // removes layers.
        if ("icon/clear.png".equals(data2.getLog())) {
            ArrayList<Integer> senceList = faceChangeView.getSence(data2.getTips(), tabPos, currentTimes);
            for (int i2 = 0; i2 < senceList.size(); i2++) {
                int sencePos = senceList.get(i2);
                removeSelection(sencePos, tabPos);
            }
        }
    }

    /**
     * Records the selection first, all but the add-picture entry, which a restore would replay.
     * Slot 0 is the background: "my_wp_add1" opens the image picker, and any other icon becomes
     * the background image. Every other slot is drawn as a layer.
     */
    public final void addSelection(String icon, List<Integer> colors, int sencePos, int tabPos, long currentTimes) {
        // Updated on every call, the picker entry included, so getCurrentColors follows the latest
        // slot.
        currentSencePos = sencePos;
        if (!icon.equals("my_wp_add1")) {
            selectedItems.add(new AvatarItem(sencePos, colors, tabPos, icon));
        }
        if ((sencePos) == 0) {
            if (icon.equals("my_wp_add1")) {
                Boolean usesCamera = false;
                PackageManager packageManager = this.getPackageManager();
                // Either a back or a front camera enables both the picker's camera entry and
                // cropping; with neither, the picker only browses images.
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                    Log.i("camera", "support");
                    usesCamera = true;
                } else {
                    Log.i("camera", "non-support");
                }

                ISListConfig config = new ISListConfig.Builder()
                        // 是否显示拍摄
                        .needCamera(usesCamera)
                        // 最大选择图片数目
                        .maxNum(4)
                        // 是否多选
                        .multiSelect(false)
                        // 多选是否记忆上次选择
                        .rememberSelected(false)
                        // 是否裁剪图片
                        .needCrop(usesCamera)
                        // 重选按钮背景颜色
                        .btnBgColor(Color.GRAY)
                        // 重选按钮字体颜色
                        .btnTextColor(Color.BLACK)
                        // 裁剪尺寸
                        .cropSize(FaceChangViewAll.getWantH(), FaceChangViewAll.getWantW(), FaceChangViewAll.getWantH(), FaceChangViewAll.getWantW())
                        //标题背景颜色
                        .titleBgColor(getResources().getColor(android.R.color.darker_gray))
                        // 状态栏颜色
                        .statusBarColor(getResources().getColor(android.R.color.darker_gray))
                        //标题
                        .title(getString(R.string.back_menu))
                        //标题字体颜色
                        .titleColor(Color.BLACK)
                        //所有图片文本
                        .allImagesText(getString(R.string.back_all))
                        .build();

                // 启动图片选择器
                ISNav.getInstance();
                // Request code 11 brings the chosen paths back to onActivityResult, which turns
                // each one into a background through addBackground.
                ISListActivity.startForResult(this, config, 11);
            } else {
                //设置背景
                faceChangeView.setBackground(icon);
            }
        } else {
            // Each layer keeps the slot, tab and timestamp it was added with.
            faceChangeView.addSenceDraw(icon, colors, sencePos, tabPos, currentTimes);
        }
    }

    /**
     * Ids 1001 to 1003 given here fall in onClick's fixed-button range, 1000 to 2999.
     */
    public final ImageView createImageButton(int id, int resource, View.OnClickListener ls) {
        ImageView button = new ImageView(this);
        button.setId(id);
        button.setOnClickListener(ls);
        button.setImageResource(resource);
        return button;
    }

    /**
     * Removes every selected record for the slot; each pick of it appended one.
     */
    public final void removeSelection(int sencePos, int tabPos) {
        //移除照片
        faceChangeView.deleteSence(sencePos, tabPos);
        for (int i1 = 0; i1 < selectedItems.size(); i1++) {
            if (selectedItems.get(i1).getSencePos() == sencePos) {
                // Stepping the index back re-checks the element that slid into this position, so
                // adjacent matches are all removed: for slots [5, 5, 2], removing slot 5 leaves
                // [2].
                selectedItems.remove(i1--);
            }
        }
    }

    /**
     * Returns the colorTo list of the first record on currentSencePos, or null when that slot has
     * no record; the color picker starts from it.
     */
    public List<Integer> getCurrentColors() {
        List<Integer> colors = null;
        for (int i = 0; i < selectedItems.size(); i++) {
            AvatarItem item = selectedItems.get(i);
            if (item.getSencePos() == currentSencePos) {
                colors = item.getColorTo();
                break;
            }
        }
        return colors;
    }

    /**
     * Builds one tab's item list: an add-picture entry first when node.tips is 0, then the JSON
     * items, then the saved backgrounds. A parse failure is only logged, so the list may hold just
     * the entries added before the failure.
     */
    public final ArrayList<DataNode> buildNodeList(LayoutNode node) {
        ArrayList<DataNode> result = new ArrayList<DataNode>();
        // "add more" base picture button
        if (node.tips == 0) {
            DataNode data2 = createNode(node);
            data2.setLog("icon/f_add_dir.png"); // icon
            data2.setIcon("my_wp_add1"); // filename
            data2.setType(1);
            result.add(data2);
        }
        try {
            // The tab's nextUrl names the asset JSON that holds its items.
            String jsonString = ImageInfoLoader.readAssetText(this, node.nextUrl);
            if (jsonString.contains("body")) {
                jsonString.length();
            }
            // read json then parse to java bean
            List<ConfigImageFromData.ItemsBean> items = ConfigImageFromData.objectFromData(jsonString).getItems();
            for (int i = 0; i < items.size(); i++) {
                ConfigImageFromData.ItemsBean item = items.get(i);
                DataNode data2 = createNode(node);
                ArrayList<Integer> colorNode = new ArrayList<Integer>();
                // Colors are copied into a fresh list per item; a missing color list makes addAll
                // throw, which ends the loop through the catch below.
                colorNode.addAll(item.getColor());
                data2.setLog(item.getLog());
                data2.setIcon(item.getIcon());
                data2.setTips(item.getTips());
                // The lock flag is compared by its string form, so a boolean true and the string
                // "true" both lock the item, while a missing flag becomes "null" and leaves it
                // unlocked.
                boolean lock = "true".equals("" + item.getIslock());
                data2.setLock(lock);
                data2.setColorNode(colorNode);
                data2.setType(1);
                // Sub-items become child nodes, which addNodeTree and randomBtn draw together with
                // their parent.
                List<ConfigImageFromData.ItemsBean.ItemBean> subItems = item.getItem();
                if (subItems != null && subItems.size() > 0) {
                    ArrayList<DataNode> dataNodeLists = new ArrayList<DataNode>();
                    for (int j = 0; j < subItems.size(); j++) {
                        ConfigImageFromData.ItemsBean.ItemBean item1 = subItems.get(j);
                        ArrayList<Integer> colorNode1 = new ArrayList<Integer>();
                        colorNode1.addAll(item1.getColor());

                        DataNode dataNode = createNode(node);
                        dataNode.setIcon(item1.getIcon());
                        dataNode.setTips(item1.getTips());
                        dataNode.setColorNode(colorNode1);
                        boolean edit = item1.isEdit();
                        dataNode.setEdit(edit);
                        dataNode.setType(1);
                        dataNodeLists.add(dataNode);
                    }
                    data2.setDataNode(dataNodeLists);
                }
                result.add(data2);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (node.tips == 0) {
            ArrayList<DataNode> data2List = new ArrayList<DataNode>();
            String bg_dirPath = ImageLoader.getBgDirPath(this);
            // The directory is created if it is missing. listFiles gives no defined order, so
            // saved backgrounds may come out in any order.
            if (!new File(bg_dirPath).exists()) {
                new File(bg_dirPath).mkdirs();
            }
            File[] files = new File(bg_dirPath).listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    DataNode data2 = createNode(node);
                    data2.setLog(files[i].getPath());
                    data2.setIcon(files[i].getPath());
                    // Saved backgrounds carry "addBg" instead of the tab's asset path, and their
                    // file path serves as both log and icon.
                    data2.setNextUrl("addBg");

                    data2.setType(1);
                    data2List.add(data2);
                }
            }
            result.addAll(data2List);
        }
        return result;
    }

    /**
     * Copies the tab's shared settings into a fresh node. A negative node.tips marks the node as type
     * 2; every other value gives type 1.
     */
    public final DataNode createNode(LayoutNode node) {
        DataNode data2 = new DataNode();
        data2.setNextUrl(node.nextUrl);
        data2.setEdit(node.edit);
        data2.setTips(node.tips);
        data2.setDelete(node.delete);
        data2.setType(node.tips < 0 ? 2 : 1);
        return data2;
    }

    /**
     * A color page takes its slot from the page before it: for position 3 flagged as color,
     * fragment 2's getSencePos becomes currentSencePos. Other fragment types leave currentSencePos
     * unchanged.
     */
    public final void syncCurrentPosition(int position) {
        Boolean isColor = pageAdapter.getIsColor(position);
        int index = isColor ? position - 1 : position;
        Fragment fragment = pageAdapter.getItem(index);
        if (fragment instanceof ImageViewFragment) {
            ImageViewFragment imageFragment = (ImageViewFragment) fragment;
            currentSencePos = imageFragment.getSencePos();
        }
    }

    /**
     * Marks the edit, then chooses between two actions. A double tap on a node whose getDeleteAdd
     * is true removes its slot and every sub-node slot on tabPos, and clears that tab grid's
     * highlight. Any other tap adds the node tree.
     */
    public final void applyNode(Boolean isDouble, DataNode node, int index, int tabPos) {
        hasUnsavedChanges = true;
        node.toString();
        if (node.getDeleteAdd()) {
            if (isDouble) {
                //清空选中状态
                removeSelection(node.getTips(), tabPos);
                ArrayList<DataNode> subList = node.getDataNode();
                if (subList != null && subList.size() > 0) {
                    subList.size();
                    for (int i1 = 0; i1 < subList.size(); i1++) {
                        DataNode subNode = subList.get(i1);
                        removeSelection(subNode.getTips(), tabPos);
                        subNode.getTips();
                        subNode.toString();
                    }
                }
                // The cast requires the page at tabPos to be an ImageViewFragment.
                ImageViewFragment fragment = (ImageViewFragment) pageAdapter.getItem(tabPos);
                PuzzleViewAdapter delAdapter = fragment.getAdapter();
                delAdapter.setSelect(-1);
                delAdapter.notifyDataSetChanged();
            } else {
                node.toString();
                System.out.println("data.getType()==1");
                //添加选中状态
                addNodeTree(node, index, tabPos);
            }
        } else {
            addNodeTree(node, index, tabPos);
        }
    }

    /**
     * Copies the picked image into the background directory as bg followed by the current millis
     * and .jpg; copyFile takes the target before the source. The copy is drawn as the slot 0
     * background under currentTab and added to the pager adapter so it appears among the saved
     * backgrounds.
     */
    public final void addBackground(String imagePath) {
        String bgLocalPath = ImageLoader.getBgDirPath(this) + "/bg" + System.currentTimeMillis() + ".jpg";
        File bgTarget = new File(bgLocalPath);
        File bgSource = new File(imagePath);
        CommonUtil.copyFile(bgTarget, bgSource);
        long currentTs = System.currentTimeMillis();
        addSelection(bgLocalPath, null, 0, currentTab, currentTs);
        //刷新adapter
        pageAdapter.addBgData(bgLocalPath);
    }

    /**
     * A rewarded ad is requested only while the AppUtil.thirdAdsEnabled flag is set and the application
     * has not recorded invalid ad clicks.
     */
    public final void showAdIfNeeded() {
        if (AppUtil.thirdAdsEnabled && !BaseApplication.adsInvalidClicked) {
            loadRewardedAd(getString(R.string.ad_unit_id_reward_2));
        }
    }

    /**
     * Every record whose slot appears in senceList gets the same colorTo and colorTos plus the
     * whole senceList. With senceList [3, 4], records on slots 3 and 4 change and the rest keep
     * their colors.
     */
    public final void updateSelectedItemColors(List colorTo, List colorTos, List senceList) {
        for (int i = 0; i < selectedItems.size(); i++) {
            int sencePos = selectedItems.get(i).getSencePos();
            if (senceList.contains(sencePos)) {
                selectedItems.get(i).setColorTo(colorTo);
                selectedItems.get(i).setColorTos(colorTos);
                selectedItems.get(i).setSences(senceList);
            }
        }
    }

    /**
     * Recolors only when containsSences accepts the slot list. The canvas is updated first and the
     * records second, so a later save or restore carries the new colors. Otherwise only a toast
     * appears. The clear and double-tap paths in onItemClick pass null colors straight through.
     */
    public void applyColors(List<Integer> colorTo, List<List<Integer>> colorTos, String colorFile, List<Integer> sences, int posSence, int position) {
        String msg = "posSence:" + posSence + ",TabPos:" + position + ",containsTab:" + faceChangeView.containsSences(sences);
        if (faceChangeView.containsSences(sences)) {
            hasUnsavedChanges = true;
            faceChangeView.setColors(colorTo, colorTos, colorFile, sences, posSence, position);
            updateSelectedItemColors(colorTo, colorTos, sences);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.item_select_img_tips), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the button with id save resets: the reset is posted 330 ms later on mainImageView and
     * plays the reset sound. Every dismissal plays the click sound.
     */
    public final void showResetDialog() {
        ThreeButtonDialog resetDialog = new ThreeButtonDialog(this);
        resetDialog.imageRes = R.drawable.icon_reset_bg;
        resetDialog.setCanceledOnTouchOutside(false);
        resetDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.save) {
                    mainImageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetBtn(null);
                            soundPool.play(resetSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    }, 330);
                }
            }
        });
        resetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                soundPool.play(clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        });
        resetDialog.show();
    }

    /**
     * Shows the bitmap of selectedNode's log entry; UnlockDialogDismissListener decides what
     * happens on dismissal.
     */
    public final void showUnlockDialog() {
        BitmapDialog unlockDialog = new BitmapDialog(this);
        unlockDialog.bitmap = CommonUtil.getPartBitmap(this, selectedNode.getLog());
        unlockDialog.setCanceledOnTouchOutside(false);
        unlockDialog.setOnDismissListener(new UnlockDialogDismissListener(this));
        unlockDialog.show();
    }

    /**
     * Stores the unlock as an UnLock2DataSupport row named after selectedNode's log, so the next
     * onCreate passes it to the adapter. It then clears the lock in memory and refreshes the
     * current tab's grid.
     */
    public final void unlockCurrentItem() {
        UnLock2DataSupport record = new UnLock2DataSupport();
        record.setName(selectedNode.getLog());
        record.setUnLockTime(System.currentTimeMillis());
        record.save();
        selectedNode.setLock(false);
        ImageViewFragment fragment = (ImageViewFragment) pageAdapter.getItem(currentTab);
        fragment.refresh();
    }

    /**
     * colorTo is applied, but the slots come from selectedNode rather than from senceNodes; no
     * per-slot color lists or color file are passed.
     */
    @Override
    public void onColorsSelected(List<Integer> colorTo, List<Integer> senceNodes) {
        applyColors(colorTo, null, null, getSelectedSenceNodes(), 0, currentTab);
    }

    @Override
    public List<Integer> getSelectedSenceNodes() {
        return selectedNode != null ? selectedNode.getSenceNode() : null;
    }

    /**
     * Reports user interaction on each ACTION_DOWN. Every event is offered to the window first and
     * reaches onTouchEvent only when the window does not consume it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float dlastx = ev.getRawX();
            float dlastY = ev.getRawY();
            float lastX = ev.getX();
            float lastY = ev.getY();
            onUserInteraction();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dlastx = ev.getRawX();
            float dlastY = ev.getRawY();
            float lastX = ev.getX();
            float lastY = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dlastx = ev.getRawX();
            float dlastY = ev.getRawY();
            float lastX = ev.getX();
            float lastY = ev.getY();
            d.g.a.f_2 eview = new d.g.a.f_2(this, 1000, R.drawable.finger, 300L);
            eview.e(.05f, .2f, 0, 360);
            eview.m.add(new d.g.a.g.c_2(30.0f, 30.0f));
            eview.m.add(new d.g.a.g.a(0.0f, 0.0f, 90, 90));
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            eview.b(x, y, 200, 200);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Each result passes two independent checks. The first is the if-chain: code 11 returns a
     * picker list under "result" and each path becomes a background, code 12 returns one path
     * under "result", and RESULT_OK on code 13 from NorriFen1 refreshes the adapter. The second is
     * the switch for codes 1 and 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> sources = data.getStringArrayListExtra("result");
            Iterator<String> itImg = sources.iterator();
            while (itImg.hasNext()) {
                String imagePic = itImg.next();
                addBackground(imagePic);
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            String imagePic = data.getStringExtra("result");
            addBackground(imagePic);
        } else if (requestCode == 13 && resultCode == RESULT_OK) {
            //需要刷新数据
            pageAdapter.flushPs();
        }
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Case 1 reads two extras: "Key" from the extras bundle names the stored state
                    // to restore, and "key" set to "random" randomizes instead. Either action is
                    // posted 20 ms later on mainImageView.
                    final String key = bundle.getString("Key");
                    final String keyValue = data.getStringExtra("key");
                    mainImageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ("random".equals(keyValue)) {
                                randomBtn(null);
                            } else {
                                restoreState(NorriFen2.this, key);
                            }
                        }
                    }, 20);
                }
                break;
            case 2:
                // Case 2 acts only on RESULT_OK: it shows two toasts and adds the returned "path"
                // as a background 20 ms later.
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Photo cropped!", Toast.LENGTH_LONG).show();
                    final String path = data.getExtras().getString("path");
                    Toast.makeText(this, "Photo:" + path, Toast.LENGTH_LONG).show();
                    mainImageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addBackground(path);
                        }
                    }, 20);
                }
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("ResourceType")
    public void onClick(View v) {
        soundPool.play(clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        int i = v.getId();
        // Ids from 3000 up belong to thumbnails and map to pages by id % 1000, so id 3004 selects
        // page 4.
        if (i >= 3000) {
            int position = v.getId() % 1000;
            // Only a change of page reaches onPageSelected, which clears this again.
            this.isSnapPending = position != viewPager.getCurrentItem();
            viewPager.setCurrentItem(position);
        } else if (v.getId() >= 1000) {
            int id1 = v.getId();
            if (id1 == 1001) {
                // preClickTime is stored as a float of milliseconds. The key button acts only when
                // more than 300 seconds have passed since then; 200 s after it, a tap does nothing
                // beyond the click sound.
                float tmp = prefs.getFloat("preClickTime", 0);
                long curr = System.currentTimeMillis();
                if ((curr - tmp) / 1000f > 300) {
                    keyBtnCount++;
                    // Both interstitial switch counters count each qualifying press before any ad
                    // is tried.
                    AppUtil.interstitialSwitchCount++;
                    AppUtil.interstitialSwitchAllCount++;
                    // While AppUtil.skipFirstLotteryAd is set, the first press opens the lottery directly and
                    // clears the flag. Later presses show an ad first and open the lottery once it
                    // closes.
                    if (AppUtil.skipFirstLotteryAd) {
                        AppUtil.skipFirstLotteryAd = false;
                        launchActivity(this, LotteryActivity.class);
                    } else {
                        showAdWithCallback(this, null, 0, 1.5, 1.8, new AdClosedListener() {
                            @Override
                            public void onAdClosed() {
                                launchActivity(NorriFen2.this, LotteryActivity.class);
                            }
                        });
                    }
                }
            } else if (id1 == 1002) {
                // Opens the reset confirmation; the reset itself happens in showResetDialog's
                // listener.
                delAllBtnCount++;
                showResetDialog();
            } else if (id1 == 1003) {
                AppUtil.interstitialSwitchCount++;
                AppUtil.interstitialSwitchAllCount++;
                // The home button shows an ad first; when the ad closes, NorriFen1 starts with
                // request code 13 and this activity finishes.
                showAdWithCallback(this, null, 0, 1.3, 1.5, new AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        startActivityForResult(new Intent(NorriFen2.this, NorriFen1.class), 13);
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleArrayMap cache = ImageInfoLoader.cache;
        // Without a loaded asset cache the activity finishes and reloads the config. finish only
        // schedules the close, so the rest of onCreate still runs.
        if (cache == null || cache.isEmpty()) {
            finish();
            loadConfig();
        }
        createTime = System.currentTimeMillis();
        opActivityName = getLocalClassName();
        createTime = System.currentTimeMillis();
        // Counters restart at zero for each created instance.
        keyBtnCount = 0;
        randomBtnCount = 0;
        imageItemCount = 0;
        colorItemCount = 0;
        lockedItemCount = 0;
        switchTabCount = 0;
        menuBtnCount = 0;
        delAllBtnCount = 0;
        delOneBtnCount = 0;
        saveBtnCount = 0;
        shareBtnCount = 0;
        wallpaperBtnCount = 0;
        soundBtnCount = 0;
        adUnitKey = opActivityName;
        setContentView(R.layout.activity_meng);
        getClass().toString();
        // Matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                }
            }
        });
        faceDir = ImageLoader.getFilesDirPath(this.getApplicationContext());
        faceDir = faceDir + "/myFace";
        new File(faceDir).mkdirs();
        //--------------------音效开始-------------------------//
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 2);
        clickSoundId = soundPool.load(this, R.raw.click, 1);//载入声音资源
        otherSoundId = soundPool.load(this, R.raw.click_other, 1);//载入声音资源
        resetSoundId = soundPool.load(this, R.raw.btn_reset, 1);//载入声音资源
        rewardSoundId = soundPool.load(this, R.raw.reward, 1);//载入声音资源
        isMusicOn = prefs.getBoolean("bgIsSong", true);
        //背景音乐
        bgMusicPlayer = MediaPlayer.create(this, R.raw.bg_3);
        bgMusicPlayer.setLooping(true);
        // The same layout is set a second time; content_center and every later findViewById
        // resolve against this second inflation.
        setContentView(R.layout.activity_meng);
        // stage layout
        LinearLayout outerLayout = findViewById(R.id.content_center);
        stageLayout = new RelativeLayout(this);
        stageLayout.setBackgroundColor(Color.WHITE);
        screenScaler = new ScreenHelper(this);
        if (firstInstalledTime <= 0 || System.currentTimeMillis() - firstInstalledTime < 86400000) {
            adsEnabled = false;
            showAdsFlag = false;
        }
        // From here both flags are true, so the interstitial check below depends only on its other
        // conditions.
        adsEnabled = true;
        showAdsFlag = true;
        // A banner is requested only when no invalid clicks are recorded and
        // AppUtil.firstAdsEnabled is set.
        if (!BaseApplication.adsInvalidClicked && AppUtil.firstAdsEnabled) {
            loadBannerAd(this);
        }
        // An interstitial is loaded only once more than 180000 ms (3 minutes) have passed since
        // AppUtil.interstitialLoadedTime. The same check runs again in onResume.
        if (showAdsFlag && !BaseApplication.adsInvalidClicked && AppUtil.secondAdsEnabled
                && System.currentTimeMillis() - AppUtil.interstitialLoadedTime > 180000L) {
            AppUtil.interstitialSwitchCount = 0;
            loadInterstitialAd(this);
        }
        // Counts activity creations; onDestroy reports the count as switch_act.
        AppUtil.activitySwitchCount++;
        ScreenHelper helper = screenScaler;
        double minSide = helper.minSide;
        double maxSide = helper.maxSide;
        // height of the drawing canvas in layout units
        int bodyHeight = (int) (minSide * 1.0 * 480.0 / 480.0 * 800.0 / maxSide);
        canvasLayout = new RelativeLayout(this);
        // The canvas takes the full 480-unit width and bodyHeight units from the top.
        screenScaler.addScaledView(canvasLayout, new int[]{480, bodyHeight, 0, 0}, stageLayout);
        canvasLayout.setBackgroundColor(Color.parseColor("#F2FAFF"));
        mainImageView = new ImageView(this);
        mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mainImageView.setOnTouchListener(new ImageTouchListener(this));
        canvasLayout.addView(mainImageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        faceChangeView = new FaceChangViewAll(getApplicationContext(), screenScaler.minSide);
        faceChangeView.setShowView(mainImageView);
        File file = new File(faceDir);
        if (file.list() != null) {
            int length = file.list().length;
        }
        int ItemWidth = DensityUtil.dpToPx(this, 30);
        //设置扇形菜单
        this.arcMenu = new ArcMenu(this);
        this.arcMenu.setMove(screenScaler.scaleWidth(480), screenScaler.scaleHeight(bodyHeight));
        int[] itemDrawables = new int[]{
                R.drawable.bnt_random, R.drawable.btn_delete_all, R.drawable.btn_quick_effect,
                R.drawable.btn_reset, isMusicOn ? R.drawable.btn_sound_on : R.drawable.btn_sound_off};
        // Five items, in the order random, delete all, quick effect, reset and sound, get ids 0 to
        // 4; the sound item's icon follows isMusicOn.
        for (int i = 0; i < 5; i++) {
            ImageView item = new ImageView(this);
            //设置图片
            item.setImageResource(itemDrawables[i]);
            //设置id
            item.setId(0 + i);
            //添加点击事件
            arcMenu.addItem(item, new ToolbarClickListener(this));
        }
        arcMenu.setDegrees(270, 360, 38);
        arcMenu.setGravityDegree(53);
        //设置菜单位置
        int screenW = screenScaler.scaleWidth(480) / 2;
        int appen = ItemWidth + 20;
        float posX = screenW - appen;
        float posY = -screenScaler.scaleHeight(bodyHeight) / 2 + appen;
        // Zero-length animators set x and y once, to posX and posY.
        ObjectAnimator animX = ObjectAnimator.ofFloat(arcMenu, "x", new float[]{posX, posX});
        animX.setDuration(0);
        animX.start();
        ObjectAnimator animY = ObjectAnimator.ofFloat(arcMenu, "y", new float[]{posY, posY});
        animY.setDuration(0);
        animY.start();
        arcMenu.setOnClick(new ArcMenuClickListener(this));
        // faces list UI and interactions
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View faceLayout = inflater.inflate(R.layout.activity_main_from_git_comp, null);
        viewPager = faceLayout.findViewById(R.id.animpageview);
        probeImageView = faceLayout.findViewById(R.id.button_probe);
        thumbScroll = faceLayout.findViewById(R.id.scrollview);
        thumbContainer = faceLayout.findViewById(R.id.icon_bar_buttons);
        // The item area starts right below the canvas and fills the remaining 800 - bodyHeight
        // units.
        screenScaler.addScaledView(faceLayout, new int[]{480, 800 - bodyHeight, 0, bodyHeight}, stageLayout);
        gestureDetector = new GestureDetector(this, new ScrollGestureListener(this.thumbScroll));
        // Pager touches go to onTouch, which keeps the thumbnail strip in step with the page.
        viewPager.setOnTouchListener(this);
        // Added after the canvas over the same area, so the arc menu draws above it.
        screenScaler.addScaledView(arcMenu, new int[]{480, bodyHeight, 0, 0}, stageLayout);
        ImageView keyBtn = createImageButton(1001, R.drawable.icon_key, this);
        ImageView delBtn = createImageButton(1002, R.drawable.btn_reset, this);
        ImageView homeBtn = createImageButton(1003, R.drawable.icon_home, this);
        screenScaler.addScaledView(keyBtn, new int[]{56, 56, 10, 5}, stageLayout);
        screenScaler.addScaledViewWithYMargin(delBtn, new int[]{56, 56, 414, 420}, stageLayout);
        screenScaler.addScaledViewWithYMargin(homeBtn, new int[]{56, 56, 10, 420}, stageLayout);
        keyButtonView = keyBtn;
        outerLayout.addView(stageLayout);
        // populate data - main button list
        ArrayList<LayoutNode> layoutNodes = new ArrayList<LayoutNode>();
        ArrayList<String> arrayList = new ArrayList<String>();
        try {
            String jsonString = ImageInfoLoader.readAssetText(this, "xml/config2.json");
            // read json then parse to java bean
            ConfigTabFromData.ItemsBean itemsBean = ConfigTabFromData.objectFromData(jsonString).getItems();
            FaceChangViewAll.setInitSencePos(itemsBean.getSencePosYanBai(), itemsBean.getSencePosYanZhu(), itemsBean.getSencePosAndColoursImage(), itemsBean.getListFairbChange(), itemsBean.getListFairbChangeHsb(), itemsBean.getListTabSenceOnLast());
            List<ConfigTabFromData.ItemsBean.DefBean> defBeen = itemsBean.getDef();
            defaultItems.addAll(defBeen);
            // Distinct tab strings of the default picks, in first-seen order, decide which tabs
            // get item groups.
            for (int i = 0; i < defaultItems.size(); i++) {
                if (!arrayList.contains(defaultItems.get(i).getTab())) {
                    arrayList.add(defaultItems.get(i).getTab());
                }
            }
            List<ConfigTabFromData.ItemsBean.ItemBeanX> jsonItems = itemsBean.getItem();
            defBeen.size();
            for (int i = 0; i < jsonItems.size(); i++) {
                ConfigTabFromData.ItemsBean.ItemBeanX item = jsonItems.get(i);
                String title = item.getTitle();
                String icon = item.getIcon();
                LayoutNode node = new LayoutNode();
                node.key = item.getTitle();
                node.icon = item.getIcon();
                node.iconName = item.getIcon();
                node.log = item.getLog();
                node.nextUrl = item.getNexturl();
                node.edit = Boolean.parseBoolean(item.getEdit());
                node.delete = Boolean.parseBoolean(item.getDelete());
                // tips must parse as an integer. A failure throws, the catch below logs it, and
                // only the nodes and groups built so far are kept.
                node.tips = Integer.parseInt(item.getTips());
                node.index = i;
                layoutNodes.add(node);
            }
            // A group is built for each distinct default tab string that equals a layout index.
            // Tabs "0" and "3" give groups for layoutNodes 0 and 3 and tabIndexes [0, 3]; a tab
            // matching no index gets no group.
            for (int i = 0; i < arrayList.size(); i++) {
                for (int j = 0; j < layoutNodes.size(); j++) {
                    String tab = arrayList.get(i);
                    if (tab.equals("" + j)) {
                        tabNodeGroups.add(buildNodeList(layoutNodes.get(j)));
                        tabIndexes.add(j);

                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.layoutNodes = layoutNodes;
        // button list - thumbnail images
        thumbViews = new ImageView[layoutNodes.size()];
        LayoutInflater itemInflater = getLayoutInflater();
        for (int i = 0; i < layoutNodes.size(); i++) {
            View stripItem = itemInflater.inflate(R.layout.preview_scroll_pic, null);
            stripItem.setBackgroundColor(ImageLoader.getColorCompat(this, R.color.background));
            ImageView button = stripItem.findViewById(R.id.button);
            button.setId(3000 + i);
            // Thumbnails start with the plain bitmap named by the node's log; onPageSelected swaps
            // in the _p variant.
            Bitmap bitmap = CommonUtil.getAssetBitmap(this, layoutNodes.get(i).log);
            button.setImageBitmap(bitmap);
            thumbViews[i] = button;
            button.setOnClickListener(this);
            thumbContainer.addView(stripItem);
            // The first thumbnail counts as selected until the first onPageSelected.
            if (i == 0) {
                selectedThumb = button;
            }
        }
        ArrayList<String> listUnLock = new ArrayList<>();
        // Unlock records, newest first, become names with .png replaced by .jpeg before the
        // adapter gets them.
        List<UnLock2DataSupport> toCollect = LitePal.order("unLockTime desc").find(UnLock2DataSupport.class);
        for (int i = 0; i < toCollect.size(); i++) {
            listUnLock.add(toCollect.get(i).getName().replace(".png", ".jpeg"));
        }
        // adapter for pager
        pageAdapter = new ViewPageAdapter(getSupportFragmentManager(), this, this, layoutNodes);
        pageAdapter.setListUnLock(listUnLock);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pageAdapter);
        Intent intent = getIntent();
        fromMain = intent.getBooleanExtra("fromMain", false);
        // The launching intent goes to PhotoLoadRunnable 150 ms later, after the pager has its
        // adapter.
        this.viewPager.postDelayed(new PhotoLoadRunnable(this, intent), 150);
        // bottomCenterBar is content_center, which also holds stageLayout, so hiding it during an
        // ad load hides the editor; onLoadEnd restores the initial visibility.
        bottomLeftBar = findViewById(R.id.content_bottom_left);
        bottomCenterBar = findViewById(R.id.content_center);
        bottomRightBar = findViewById(R.id.content_bottom_right);
        bottomLeftBar.setVisibility(View.VISIBLE);
        bottomCenterBar.setVisibility(View.VISIBLE);
        bottomRightBar.setVisibility(View.GONE);
        adLoadCallback = new AdLoadCallback() {
            @Override
            public void onLoadStart() {
                bottomLeftBar.setVisibility(View.GONE);
                bottomCenterBar.setVisibility(View.GONE);
                bottomRightBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadEnd() {
                bottomLeftBar.setVisibility(View.VISIBLE);
                bottomCenterBar.setVisibility(View.VISIBLE);
                bottomRightBar.setVisibility(View.GONE);
            }
        };
        // A rewarded ad is requested right away, and AppUtil.indexA is reset to 0.
        showAdIfNeeded();
        AppUtil.indexA = 0;
    }

    @Override
    public void onDestroy() {
        // Click statistics are reported only while no invalid ad clicks are recorded.
        if (!BaseApplication.adsInvalidClicked) {
            reportClickStatsIfEnough(1);
            reportClickStatsIfEnough(3);
        }
        // The counters are sent twice: once as one text line with the creation and destruction
        // times, and once as a Bundle event named on_destroy2 that also carries the app-wide ad
        // counters.
        reportOpEvent(0, "onDestroy", new StringBuilder("").append(createTime).append(",").append(System.currentTimeMillis()).append(",").append("KeyBtn:" + keyBtnCount + ",RandomBtn:" + randomBtnCount + ",imageItem:" + imageItemCount + ",colorItem:" + colorItemCount + ",imageLockedItem:" + lockedItemCount + ",switchTab:" + switchTabCount + ",menuBtn:" + menuBtnCount + ",delAllBtn:" + delAllBtnCount + ",delOneBtn:" + delOneBtnCount + ",saveBtn:" + saveBtnCount + ",shareBtn:" + shareBtnCount + ",wallpaperBtn:" + wallpaperBtnCount + ",soundBtn:" + soundBtnCount).toString());
        Bundle gaBundle = new Bundle();
        gaBundle.putLong("keybtn", keyBtnCount);
        gaBundle.putLong("ramdombtn", randomBtnCount);
        gaBundle.putLong("imageitem", imageItemCount);
        gaBundle.putLong("coloritem", colorItemCount);
        gaBundle.putLong("image_locked_item", lockedItemCount);
        gaBundle.putLong("switch_tab", switchTabCount);
        gaBundle.putLong("menu_btn", menuBtnCount);
        gaBundle.putLong("del_all_btn", delAllBtnCount);
        gaBundle.putLong("del_one_btn", delOneBtnCount);
        gaBundle.putLong("save_btn", saveBtnCount);
        gaBundle.putLong("share_btn", shareBtnCount);
        gaBundle.putLong("wallpaper_btn", wallpaperBtnCount);
        gaBundle.putLong("sound_btn", soundBtnCount);
        gaBundle.putLong("show_int_ads", AppUtil.interstitialShowCount);
        gaBundle.putLong("show_banner_ads", AppUtil.bannerShowCount);
        gaBundle.putLong("switch_int_ads", AppUtil.interstitialSwitchCount);
        gaBundle.putLong("switch_int_ads_all", AppUtil.interstitialSwitchAllCount);
        gaBundle.putLong("switch_act", AppUtil.activitySwitchCount);
        gaBundle.putLong("op_time", System.currentTimeMillis());
        logFirebaseEvent(0, "on_destroy2", gaBundle);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getClass().toString();
        // Static state outlives the instance, so it is cleared here; the sound and music players
        // are released, and the canvas view drops its bitmap.
        selectedItems.clear();
        bgMusicPlayer.release();
        soundPool.release();
        mainImageView.setImageBitmap(null);
        faceChangeView.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        throw null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PuzzleViewAdapter gvAdapter = (PuzzleViewAdapter) parent.getAdapter();
        gvAdapter.setSelect(position);
        gvAdapter.notifyDataSetInvalidated();
        // doubleTab is true when, after setSelect, the adapter's current and previous selections
        // match.
        Boolean doubleTab = gvAdapter.getSelect() == gvAdapter.getPreSelect();
        DataNode node = (DataNode) gvAdapter.getItem(position);
        this.selectedNode = node;
        int type = gvAdapter.getType();
        soundPool.play(clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        node.toString();
        gvAdapter.getIcon(position);
        String msg = position
                + ",Select:" + gvAdapter.getSelect()
                + ",PreSelect:" + gvAdapter.getPreSelect()
                + ",EnabledDelete:" + gvAdapter.isEnabledDelete()
                + ",DoublePress:" + doubleTab
                + ",pageSelectedIndex:" + currentTab;
        // save pre state
        ArrayList<AvatarItem> preState = new ArrayList<AvatarItem>();
        // Move offsets are written into selectedItems first, then each record is cloned into the
        // snapshot.
        faceChangeView.getMoveInfo(selectedItems);
        for (int i = 0; i < selectedItems.size(); i++) {
            preState.add(selectedItems.get(i).clone());
        }
        // A snapshot is pushed on every tap, including taps that only open a dialog.
        undoStates.add(preState);
        // Type 1 grids hold parts and type 2 grids hold colors.
        if (type == 1) {
            // Position 0 flagged isPs leads to NorriFen1 after an ad, with request code 13.
            if (node.isPs && position == 0) {
                AppUtil.interstitialSwitchCount++;
                AppUtil.interstitialSwitchAllCount++;
                showAdWithCallback(this, null, 0, 1.3, 1.5, new AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        startActivityForResult(new Intent(NorriFen2.this, NorriFen1.class), 13);
                        finish();
                    }
                });
            } else if (node.isLock()) {
                // For a locked item, its position is kept for the later unlock. A rewarded ad is
                // requested if none is loaded and rewardedRetryState is not 1, and the coin dialog
                // is told whether an ad is ready right now.
                this.pendingItemPos = position;
                lockedItemCount++;
                if (rewardedAd == null && rewardedRetryState != 1) {
                    showAdIfNeeded();
                }
                CoinsDialog coinDialog = new CoinsDialog(this, rewardedAd != null);
                coinDialog.bitmap = CommonUtil.getPartBitmap(this, selectedNode.getLog());
                coinDialog.setOnClickListener(new BottomButtonListener());
                coinDialog.setCanceledOnTouchOutside(false);
                coinDialog.show();
            } else {
                imageItemCount++;
                applyNode(false, node, position, this.currentTab);
            }
        } else if (type == 2) {
            colorItemCount++;
            int idx = this.currentTab;
            // Position 0 of a color grid opens the picker, preset with the current slot's colors
            // and selectedNode's slots; its result comes back through onColorsSelected.
            if (position == 0) {
                ColorPickerDialog cd = new ColorPickerDialog(this);
                cd.colorCallback = this;
                cd.selectedColors = getCurrentColors();
                cd.senceNodes = getSelectedSenceNodes();
                cd.setOnDismissListener(new SecondDismissListener(this));
                cd.show();
            } else {
                // A clear entry, and a second tap on the same color, pass null colors to
                // applyColors; the double tap also removes the grid highlight.
                if (node.getLog().endsWith("/clear.png")) {
                    applyColors(null, null, null, node.getSenceNode(), 0, idx);
                } else {
                    //双击还原为发色
                    if (doubleTab) {
                        applyColors(null, null, null, node.getSenceNode(), 0, idx);
                        ImageViewFragment tabFragment = (ImageViewFragment) pageAdapter.getItem(idx);
                        PuzzleViewAdapter tabAdapter = tabFragment.getAdapter();
                        tabAdapter.setSelect(-1);
                        tabAdapter.notifyDataSetChanged();
                    } else {
                        applyColors(node.getColorNode(), node.getColorNodes(), node.getLog(), node.getSenceNode(), 0, idx);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        String msg = position + " s,s " + this.isSnapPending;
        switchTabCount++;
        this.currentTab = position;
        // The strip scrolls so the target is (position % 100) times the thumbnail's measured
        // width. For page 5, width 160 and scrollX 300, the target is 800 and it scrolls by 500.
        if (!this.isSnapPending) {
            View item = findViewById(position + 3000);
            //计算偏移量
            item.measure(0, 0);
            int width = item.getMeasuredWidth();
            int gap = position % 100;
            int newDx = gap * width;
            int dx = newDx - thumbScroll.getScrollX();
            thumbScroll.smoothScrollBy(dx, 0);
        } else {
            this.isSnapPending = false;
        }
        ImageView thumb = findViewById(position + 3000);
        View buttonView = (View) thumb.getParent();
        // The old thumbnail is reset using currentPageIndex before currentPageIndex moves, so this
        // order must stay.
        Bitmap bitmap1 = CommonUtil.getAssetBitmap(this, layoutNodes.get(currentPageIndex).log);
        selectedThumb.setImageBitmap(bitmap1);
        selectedThumb.setBackground(null);
        //设置选中的按钮
        selectedThumb = thumb;
        currentPageIndex = position;
        // The selected thumbnail shows the bitmap whose name has _p before .png, for example a.png
        // becomes a_p.png.
        Bitmap bitmap2 = CommonUtil.getAssetBitmap(this, layoutNodes.get(position).log.replace(".png", "_p.png"));
        selectedThumb.setImageBitmap(bitmap2);
        syncCurrentPosition(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        bgMusicPlayer.pause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getClass().toString();
        ImageInfoLoader.cache.size();
        // Runs after the restored pages exist: at 500 ms it selects the first tab and replays the
        // "temp" state saved in onStop. At 700 ms it reselects the tab the pager was restored to.
        final int restoredTab = viewPager.getCurrentItem();
        this.stageLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                thumbViews[0].performClick();
                syncCurrentPosition(0);
                restoreState(NorriFen2.this, "temp");
            }
        }, 500);
        this.stageLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                thumbViews[restoredTab].performClick();
                syncCurrentPosition(viewPager.getCurrentItem());
            }
        }, 700);
        ImageInfoLoader.cache.size();
        getSupportFragmentManager().getFragments().clear();
    }

    @Override
    public void onResume() {
        getClass().toString();
        if (isMusicOn) {
            bgMusicPlayer.start();
        }
        // Same 300-second test as the key button: icon_key when a press would open the lottery,
        // icon_key_free otherwise.
        float tmp = prefs.getFloat("preClickTime", 0);
        long curr = System.currentTimeMillis();
        if ((curr - tmp) / 1000f > 300) {
            keyButtonView.setImageResource(R.drawable.icon_key);
        } else {
            keyButtonView.setImageResource(R.drawable.icon_key_free);
        }
        super.onResume();
        // A rewarded ad is requested again whenever none is loaded, unless rewardedRetryState is
        // 1.
        if (rewardedAd == null && rewardedRetryState != 1) {
            showAdIfNeeded();
        }
        if (showAdsFlag && !BaseApplication.adsInvalidClicked && AppUtil.secondAdsEnabled
                && System.currentTimeMillis() - AppUtil.interstitialLoadedTime > 180000L) {
            AppUtil.interstitialSwitchCount = 0;
            loadInterstitialAd(this);
        }
        ActivityLogger.log(this, NorriFen2.class.getSimpleName(), "onResume()");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        getClass().toString();
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        getClass().toString();
        if (isMusicOn && bgMusicPlayer.isPlaying()) {
            bgMusicPlayer.pause();
        }
        try {
            // Saved on every stop so onRestoreInstanceState can rebuild the canvas from "temp". A
            // write failure is only logged. The layers' move offsets go with it.
            faceChangeView.getMoveInfo(selectedItems);
            PropertiesStore.getInstance(this.getApplicationContext()).write("temp", selectedItems);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Down and up events snap the strip to 80 dp times currentPageIndex, so page 3 at density 2
     * scrolls to 480 px, and return the inherited onTouchEvent result. Moves and other actions go
     * to gestureDetector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                int newDx =
                        DensityUtil.dpToPx(this.getApplication(), 80) * currentPageIndex;
                thumbScroll.smoothScrollTo(newDx, 0);
                return super.onTouchEvent(event);
            default:
                return this.gestureDetector.onTouchEvent(event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The probe shows only during a drag, which also records its bounds (ImageTouchListener).
        probeImageView.setVisibility(View.GONE);
    }

    /**
     * Clears history, canvas and records, then draws one random item and its sub-items from each
     * group, all under one timestamp. random.nextInt needs every group to be non-empty.
     */
    public void randomBtn(View v) {
        randomBtnCount++;
        hasUnsavedChanges = true;
        redoStates.clear();
        undoStates.clear();
        stateRestored = false;
        faceChangeView.clear();
        selectedItems.clear();
        long timestamp = System.currentTimeMillis();
        for (int g = 0; g < tabNodeGroups.size(); g++) {
            ArrayList<DataNode> group = tabNodeGroups.get(g);
            int tabIdx = tabIndexes.get(g);
            int listSize = group.size();
            int randIdx = random.nextInt(listSize);
            // skip the add-picture entry of the background tab
            if (randIdx == 0 && group.get(0).getTips() == 0) {
                randIdx = 1;
            }
            DataNode data2 = group.get(randIdx);
            addSelection(data2.getIcon(), data2.getColorNode(), data2.getTips(), tabIdx, timestamp);
            ArrayList<DataNode> subItems = data2.getDataNode();
            if (subItems != null && subItems.size() > 0) {
                for (int k = 0; k < subItems.size(); k++) {
                    DataNode sub = subItems.get(k);
                    addSelection(sub.getIcon(), sub.getColorNode(), sub.getTips(), tabIdx, timestamp);
                    sub.toString();
                }
            }
        }
        pageAdapter.setSelecteds(selectedItems);
    }

    /**
     * Redraws the default picks from config2.json: each pick and its sub-items go to the tab
     * parsed from its tab string, under one timestamp. The canvas then draws and the adapter shows
     * the new selection.
     */
    public void resetBtn(View v) {
        redoStates.clear();
        undoStates.clear();
        stateRestored = false;
        selectedItems.clear();
        faceChangeView.clear();
        long timestamp = System.currentTimeMillis();
        for (int a = 0; a < defaultItems.size(); a++) {
            ConfigTabFromData.ItemsBean.DefBean defItem = defaultItems.get(a);
            Integer defTab = Integer.parseInt(defItem.getTab());
            addSelection(defItem.getIcon(), defItem.getColor(), defItem.getTips(), defTab, timestamp);
            ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean> defSubs =
                    (ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean>) defItem.getItem();
            if (defSubs != null && defSubs.size() > 0) {
                for (int b = 0; b < defSubs.size(); b++) {
                    ConfigTabFromData.ItemsBean.DefBean.ItemBean bb = defSubs.get(b);
                    addSelection(bb.getIcon(), bb.getColor(), bb.getTips(), defTab, timestamp);
                }
            }
        }
        faceChangeView.Draw();
        pageAdapter.setSelecteds(selectedItems);
    }

    public void saveBtn(View v) {
        // Asks for external storage write permission with request code 1; a denial does nothing.
        PermissionHelper.requestPermissions(this, 1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // The save dialog opens only when stateRestored is false. restoreState sets it, and
                // randomBtn and resetBtn clear it.
                if (!stateRestored) {
                    NorriFen2 activity = NorriFen2.this;
                    ThreeButtonDialog saveDialog = new ThreeButtonDialog(activity);
                    saveDialog.setCanceledOnTouchOutside(false);
                    saveDialog.setOnClickListener(new SaveClickListener(activity));
                    saveDialog.setOnDismissListener(new FirstDismissListener(activity));
                    saveDialog.show();
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * Writes the current canvas bitmap to faceDir + "image.jpg" and offers it through a share
     * chooser. Above API 23 the file goes through the FileProvider authority, package name plus
     * ".fileprovider"; otherwise it is sent as a plain file Uri.
     */
    public void shareBtn(View v) {
        String imagePath = faceDir + "image.jpg";
        Bitmap bitmap = faceChangeView.getBitmap();
        ImageLoader.saveBitmapPng(bitmap, imagePath);
        File fm = new File(imagePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT > 23 ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", fm) : Uri.fromFile(fm));
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, "share"));
    }

    /**
     * Handles the coin dialog's buttons; every tap plays the click sound.
     */
    public class BottomButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            soundPool.play(clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            switch (v.getId()) {
                case R.id.btn_buy:
                    // Without a loaded rewarded ad, the tap shows a no-ad toast and requests one;
                    // with one, the ad is shown with RewardAdCallback2 and RewardAdRewardListener.
                    if (rewardedAd == null) {
                        Toast.makeText(NorriFen2.this.getApplicationContext(), getString(R.string.no_ad), Toast.LENGTH_LONG).show();
                        if (rewardedAd != null && rewardedLoading) {
                            return;
                        }
                        showAdIfNeeded();
                    } else {
                        rewardedAd.setFullScreenContentCallback(new RewardAdCallback2(NorriFen2.this));
                        adTypeLabel = "m2ShowRewAd";
                        rewardedAd.show(NorriFen2.this, new RewardAdRewardListener(NorriFen2.this));
                    }
                    return;
                case R.id.coin:
                    // A coin is spent only when the stored balance is at least 1. The new balance
                    // is committed synchronously before the item is unlocked, applied and shown;
                    // with less than 1, nothing happens.
                    coinCount = prefs.getFloat("Coins", 0);
                    if (coinCount >= 1) {
                        coinCount--;
                        prefs.edit().putFloat("Coins", coinCount).commit();
                        unlockCurrentItem();
                        NorriFen2.applyUnlockedItem(NorriFen2.this);
                        showUnlockDialog();
                        incrementBonusCount();
                    }
                default:
                    return;
            }
        }
    }
}
