/*
 * Runs an avatar editor. Tab and part definitions are read from asset JSON and shown as ViewPager
 * pages under a strip of tab icons, and each chosen part goes to a FaceChangView that draws the
 * layers into a full-screen image view. The list selectedItems mirrors what that view draws, one
 * AvatarItem per sence position; saveWork and onStop write it to PropertiesStore and loadWork
 * reads it back. Item taps arrive in onItemClick, which snapshots the list and then routes image
 * parts through handleNodeClick and applyNode and color swatches through applyColors, while locked
 * parts wait for a coin or rewarded-ad unlock. onCreate builds the views before initTabs fills
 * them, and 150 ms later the start state (reset, random or a saved work) is chosen from the
 * launching intent.
 */
package us.dl.anime.avatarmaker.ui.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yuyh.library.imgsel.ui.ISListActivity;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import app.callback.AdClosedListener;
import app.callback.AdLoadCallback;
import app.callback.ColorCallback;
import app.placeholder.MessageEvent;
import app.scroll.ScrollGestureListener;
import app.model.AvatarItem;
import app.norrifen.dialogs.BackgroundDialog;
import app.norrifen.dialogs.BitmapDialog;
import app.norrifen.dialogs.ThreeButtonDialog;
import app.norrifen.dialogs.CoinsDialog;
import app.norrifen.dialogs.ColorPickerDialog;
import app.norrifen.listeners.ChoiceClickListener;
import app.norrifen.listeners.ChoiceDismissListener;
import app.norrifen.listeners.ImageTouchListener2;
import app.norrifen.listeners.MenuDismissListener;
import app.norrifen.listeners.PreviewDismissListener;
import app.norrifen.listeners.RewardAdCallback;
import app.norrifen.listeners.Meng1RewardListener;
import app.norrifen.listeners.TipClickListener;
import app.norrifen.listeners.TipDismissListener;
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
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import shared.tools.common.core.tracking.logging.ActivityLogger;

import us.dl.anime.avatarmaker.R;
import us.dl.anime.avatarmaker.app.BaseApplication;
import us.dl.anime.avatarmaker.base.BaseActivity;
import us.dl.anime.avatarmaker.bean.UnLock1DataSupport;
import us.dl.anime.avatarmaker.data.LayoutNode;
import us.dl.anime.avatarmaker.gson.ConfigImageFromData;
import us.dl.anime.avatarmaker.gson.ConfigTabFromData;
import us.dl.anime.avatarmaker.gson.DataNode;
import us.dl.anime.avatarmaker.ui.adapter.PuzzleViewAdapter;
import us.dl.anime.avatarmaker.ui.adapter.ViewPageAdapter;
import us.dl.anime.avatarmaker.ui.fragment.ImageViewFragment;
import us.dl.anime.avatarmaker.ui.view.FaceChangView;

@SuppressLint("NewApi")
public class NorriFen1 extends BaseActivity implements ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener, ColorCallback {

    public static final int zeroValue = 0;

    public static long lastClickTime;
    /**
     * Usage counters, each raised by the matching tap or page change and sent with the ad counters
     * in onDestroy's log line and analytics bundle.
     */
    public long keyBtnCount = 0;
    public long randomBtnCount = 0;
    public long imageItemCount = 0;
    public long colorItemCount = 0;
    public long lockedItemCount = 0;
    public long switchTabCount = 0;
    public long delBtnCount = 0;

    /**
     * Folder under the app's files directory, created in onCreate before any save can target it.
     */
    public String myFacePath;

    /**
     * Holds the click, clear and done effects; the three ids below are the handles returned by
     * load and passed to play.
     */
    public SoundPool soundPool;
    public int clickSoundId;
    public int clearSoundId;
    public int doneSoundId;
    /**
     * Looping background track, started in onResume only when bgSoundOn is true and paused in
     * onPause and onStop.
     */
    public MediaPlayer bgMusic;

    public RelativeLayout rootLayout;
    public RelativeLayout canvasLayout;
    public ViewPager viewPager;
    public ViewPageAdapter pageAdapter;
    public ImageView faceImage;
    public LinearLayout layoutFirst;
    public LinearLayout layoutSecond;
    public LinearLayout layoutThird;
    public HorizontalScrollView tabScrollView;
    public LinearLayout tabContainer;
    /**
     * The tab icon currently showing its highlighted "_p" bitmap; onPageSelected puts the normal
     * bitmap back on it before moving the highlight.
     */
    public ImageView selectedTabIcon;

    public FaceChangView faceChangeView;
    public GestureDetector gestureDetector;

    public ImageView lotteryButton;
    /**
     * Indexed by tab position; each icon's view id is 3000 plus that index, which onClick and
     * onPageSelected rely on.
     */
    public ImageView[] tabIcons;
    /**
     * Sence position of the most recent addSelectedItem call, or of the current page's fragment
     * after syncFragmentSence; -1 until either runs. getSelectedColors reads it.
     */
    public int currentSencePos = -1;

    /**
     * At most one entry per sence position, kept by addSelectedItem and removeSenceItem; saved and
     * restored as the state of a work.
     */
    public ArrayList<AvatarItem> selectedItems = new ArrayList<>();
    /**
     * Default parts from the tab config; resetBtn rebuilds the avatar from them and initTabs
     * derives the random-pick tab order from them.
     */
    public ArrayList<ConfigTabFromData.ItemsBean.DefBean> defTabs = new ArrayList<>();
    /**
     * One node per tab item in the config, in config order, so a node's index equals its page
     * position and its tab icon offset.
     */
    public ArrayList<LayoutNode> layoutNodes = new ArrayList<>();
    /**
     * Page whose icon holds the highlight. onPageSelected reads it as the previous page before
     * overwriting it, and onTouch scrolls the tab strip by it.
     */
    public int currentPage = 0;
    /**
     * Raised by a tab-icon tap that changes the page and cleared by the next onPageSelected, which
     * then skips its own strip scroll.
     */
    public Boolean skipScroll = false;
    /**
     * Loaded from the "bgIsSong" preference, default true.
     */
    public Boolean bgSoundOn = false;

    public ScreenHelper screenHelper;

    /**
     * Name of the last work loaded through loadWork; stays null until a named work is loaded.
     */
    public String lastSaveName = null;
    /**
     * Read from the launching intent's "fromMain" extra; decides which extras the delayed start
     * task in initTabs looks at.
     */
    public Boolean fromMain = false;
    public float touchDownX, touchDownY, touchLastX, touchLastY;

    public Random random = new Random();
    /**
     * Position of the page in view, set by onPageSelected and passed as tabPos for taps on that
     * page.
     */
    public int currentPageIndex = 0;
    /**
     * Candidate parts per tab for randomBtn. Tabs appear in the order of their first use in
     * defTabs, with tabIndexes holding the matching layoutNodes index. For default tabs
     * "2","0","2" the order is ["2","0"], so entry 0 holds layout 2's parts and tabIndexes is [2,
     * 0].
     */
    public ArrayList<ArrayList<DataNode>> dataNodesByTab = new ArrayList<>();
    public ArrayList<Integer> tabIndexes = new ArrayList<>();
    /**
     * Last tapped part; the unlock, preview, re-apply and color-picker paths all read it.
     */
    public DataNode selectedNode = null;
    /**
     * Each item tap appends a deep-cloned snapshot of selectedItems here. Clear, reset, random and
     * load empty both history lists.
     */
    public ArrayList<ArrayList<AvatarItem>> undoHistory = new ArrayList<>();
    public ArrayList<ArrayList<AvatarItem>> redoHistory = new ArrayList<>();
    /**
     * Position of the locked part that opened the coins dialog, reused by playClickAndApply once
     * it is unlocked.
     */
    public int selectedPos = 0;
    /**
     * Working copy of the "Coins" preference, refreshed from prefs before each spend.
     */
    public float coins = 0.0f;
    public boolean handled = false;
    /**
     * Set when a rewarded ad's reward arrives; RewardAdCallback reads it when the ad closes.
     */
    public boolean rewardEarned = false;

    /**
     * A positive tipsValue shows the "saved" tip image and any other value shows the "edit" one;
     * the dialog can only be closed through its own listeners.
     */
    public static void showTipDialog(NorriFen1 activity, int tipsValue) {
        BackgroundDialog dialog = new BackgroundDialog(activity);
        dialog.backgroundRes = (tipsValue > 0) ? R.drawable.tip_saved : R.drawable.tip_edit;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnClickListener(new TipClickListener(activity));
        dialog.setOnDismissListener(new TipDismissListener(activity));
        dialog.show();
    }

    /**
     * Replaces the whole editor state with the work stored under workName. The histories, the
     * drawn layers and the list are cleared first, then each stored item is re-added through
     * addSelectedItem so it is drawn again. If reading fails, or anything in the loop hits a null,
     * the editor falls back to the default avatar through resetBtn.
     */
    public static void loadWork(NorriFen1 activity, String workName) {
        // The restored "temp" state is no work a save should write to.
        activity.lastSaveName = "temp".equals(workName) ? activity.lastSaveName : workName;
        activity.redoHistory.clear();
        activity.undoHistory.clear();

        activity.faceChangeView.clear();
        activity.selectedItems.clear();

        try {
            ArrayList<AvatarItem> savedItems = (ArrayList<AvatarItem>)
                    PropertiesStore.getInstance(activity.getApplicationContext()).read(workName);
            // One timestamp is shared by every layer added in this restore.
            long timestamp = System.currentTimeMillis();

            for (int i = 0; i < savedItems.size(); i++) {
                AvatarItem item = savedItems.get(i);
                activity.addSelectedItem(item.Filename, item.colorFrom,
                        item.sencePos, item.tabPos, timestamp);
            }

            // Move offsets are put back once all layers exist and before any recoloring.
            activity.faceChangeView.setMoveInfo(savedItems);

            // Colors go in a second pass because applyColors only recolors sences the view already
            // contains; otherwise it shows the hint toast.
            for (int i = 0; i < savedItems.size(); i++) {
                AvatarItem item = savedItems.get(i);
                int sencePos = item.sencePos;
                List<Integer> colorTo = item.colorTo;
                List<Integer> affectedSences = item.sences;
                int tabPos = item.tabPos;
                // Items that were never recolored carry null color data and are skipped.
                if (colorTo != null && affectedSences != null) {
                    activity.applyColors(colorTo, item.colorTos, item.colorFile,
                            affectedSences, sencePos, tabPos);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            activity.selectedItems = new ArrayList<>();
            activity.resetBtn(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            activity.selectedItems = new ArrayList<>();
            activity.resetBtn(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
            activity.selectedItems = new ArrayList<>();
            activity.resetBtn(null);
        }

        // Re-reads the sence position from the page in view, since the restore loop left
        // currentSencePos at the last restored item.
        activity.syncFragmentSence(activity.viewPager.getCurrentItem());
        activity.pageAdapter.setSelecteds(activity.selectedItems);
    }

    /**
     * Re-applies the stored locked part with deselect false on the current page, then plays the
     * done sound; used right after a coin unlock.
     */
    public static void playClickAndApply(NorriFen1 activity) {
        activity.handleNodeClick(false, activity.selectedNode, activity.selectedPos, activity.currentPageIndex);
        activity.soundPool.play(activity.doneSoundId, 1, 1, 0, 0, 1);
    }

    /**
     * A part with a non-empty icon is added, along with each child layer under the same tabPos and
     * timestamp. Afterwards every sence position returned by faceChangeView.getSence for this
     * part's tips is deleted from both the view and the list; that step runs even when the icon is
     * empty. The position argument is not read.
     */
    public final void applyNode(DataNode node, int position, int tabPos) {
        long timestamp = System.currentTimeMillis();
        if (node.getIcon() != null && node.getIcon().length() > 0) {
            addSelectedItem(node.getIcon(), node.getColorNode(), node.getTips(), tabPos, timestamp);
            ArrayList<DataNode> children = node.getDataNode();
            if (children != null && children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                    DataNode child = children.get(i);
                    addSelectedItem(child.getIcon(), child.getColorNode(), child.getTips(), tabPos, timestamp);
                    child.toString();
                }
            }
        }

        // The timestamp given here is the one used when the layers were added.
        ArrayList<Integer> affectedSences = faceChangeView.getSence(node.getTips(), tabPos, timestamp);
        for (int i = 0; i < affectedSences.size(); i++) {
            removeSenceItem(affectedSences.get(i), tabPos);
        }
    }

    /**
     * An existing item for sencePos is updated in place, keeping its old tabPos and colorTo
     * values; otherwise a new item is appended. This keeps the
     * one-item-per-sence rule.
     */
    public final void addSelectedItem(String filename, List<Integer> colorFrom,
                                      int sencePos, int tabPos, long timestamp) {
        // Recorded before the placeholder check, so even the picker placeholder updates the
        // current sence.
        currentSencePos = sencePos;
        // The picker's placeholder is not recorded, so a restore doesn't open the picker again.
        Boolean updated = filename.equals("my_wp_add1");
        // Stops at the first item with the same sence; when updated is already true because of the
        // placeholder, the loop does not run.
        for (int i = 0; !updated && i < selectedItems.size(); i++) {
            if (selectedItems.get(i).getSencePos() == sencePos) {
                selectedItems.get(i).setFilename(filename);
                selectedItems.get(i).setColorFrom(colorFrom);
                updated = true;
                break;
            }
        }
        if (!updated) {
            selectedItems.add(new AvatarItem(sencePos, colorFrom, tabPos, filename));
        }

        // Sence 0 is never drawn by this method: the placeholder opens the image picker, and any
        // other file name for sence 0 is only recorded in the list.
        if (sencePos == 0) {
            if (filename.equals("my_wp_add1")) {
                Boolean hasCamera = false;
                // A back or a front camera enables both the picker's camera entry and its crop
                // step.
                PackageManager pm = getPackageManager();
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                        || pm.hasSystemFeature("android.hardware.camera.front")) {
                    hasCamera = true;
                    Log.i("camera", "support");
                } else {
                    Log.i("camera", "non-support");
                }
                // Single-pick mode; the crop box takes its size from FaceChangView's wanted height
                // and width.
                ISListConfig config = new ISListConfig.Builder()
                        .multiSelect(false)
                        .rememberSelected(false)
                        .btnBgColor(Color.GRAY)
                        .btnTextColor(Color.BLACK)
                        .statusBarColor(getResources().getColor(android.R.color.darker_gray))
                        .title(getString(R.string.title))
                        .titleColor(Color.BLACK)
                        .titleBgColor(getResources().getColor(android.R.color.darker_gray))
                        .allImagesText(getString(R.string.images))
                        .cropSize(FaceChangView.getWantH(), FaceChangView.getWantW(),
                                FaceChangView.getWantH(), FaceChangView.getWantW())
                        .needCrop(hasCamera)
                        .needCamera(hasCamera)
                        .maxNum(4)
                        .build();
                ISNav.getInstance();
                // Request code 11 is read in onActivityResult, which turns each returned path into
                // a background.
                ISListActivity.startForResult(this, config, 11);
            }
        } else {
            faceChangeView.addSenceDraw(filename, colorFrom, sencePos, tabPos, timestamp);
        }
    }

    /**
     * Builds the corner buttons; ids 1001 to 1004 are the ones onClick switches on, and an
     * imageRes of zero or less leaves the view without an image.
     */
    public final ImageView createButton(int id, int imageRes, View.OnClickListener listener) {
        ImageView button = new ImageView(this);
        button.setId(id);
        button.setOnClickListener(listener);
        if (imageRes > 0) {
            button.setImageResource(imageRes);
        }
        return button;
    }

    /**
     * The view's layer is always deleted; the list loses only the first item with that sence, and
     * the one-per-sence rule means there is at most one.
     */
    public final void removeSenceItem(int sencePos, int tabPos) {
        faceChangeView.deleteSence(sencePos, tabPos);
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).getSencePos() == sencePos) {
                selectedItems.remove(i);
                return;
            }
        }
    }

    /**
     * Returns the color target list of the item at currentSencePos, or null when no item holds
     * that sence; the color picker uses it as its starting colors.
     */
    public List<Integer> getSelectedColors() {
        for (int i = 0; i < selectedItems.size(); i++) {
            AvatarItem item = selectedItems.get(i);
            if (item.getSencePos() == currentSencePos) {
                return item.getColorTo();
            }
        }
        return null;
    }

    /*
     * Build DataNode list from layout node: reads the asset config and builds sub-node children.
     */
    public final ArrayList<DataNode> buildDataNodes(LayoutNode layoutNode) {
        // For a tab whose tips is 0 the result is ordered: the add placeholder, then the config
        // parts, then saved backgrounds. A failed read or parse leaves only the placeholder and
        // backgrounds.
        ArrayList<DataNode> nodes = new ArrayList<>();

        // Add the "add" node with the add icon when the node's tips is 0
        if (layoutNode.tips == 0) {
            DataNode addNode = createDataNode(layoutNode);
            addNode.setLog("icon/f_add_dir.png");
            addNode.setIcon("my_wp_add1");
            addNode.setType(1);
            nodes.add(addNode);
        }

        try {
            // The config file for this tab is the layout node's nextUrl asset.
            String json = ImageInfoLoader.readAssetText(this, layoutNode.nextUrl);
            if (json.contains("body")) {
                json.length();
            }
            ConfigImageFromData configData = ConfigImageFromData.objectFromData(json);
            List<ConfigImageFromData.ItemsBean> items = configData.getItems();

            for (int i = 0; i < items.size(); i++) {
                ConfigImageFromData.ItemsBean item = items.get(i);
                DataNode node = createDataNode(layoutNode);
                ArrayList<Integer> colorList = new ArrayList<>();
                // Colors are copied into a fresh list, so later edits to a node do not reach the
                // parsed config.
                colorList.addAll(item.getColor());
                node.setLog(item.getLog());
                node.setIcon(item.getIcon());
                node.setTips(item.getTips());
                node.setColorNode(colorList);
                // Every node built here ends with type 1, replacing the type createDataNode chose
                // from the tab's tips.
                node.setType(1);

                List<ConfigImageFromData.ItemsBean.ItemBean> subItems = item.getItem();
                if (subItems != null && subItems.size() > 0) {
                    ArrayList<DataNode> children = new ArrayList<>();
                    for (int j = 0; j < subItems.size(); j++) {
                        ConfigImageFromData.ItemsBean.ItemBean subItem = subItems.get(j);
                        ArrayList<Integer> subColorList = new ArrayList<>();
                        subColorList.addAll(subItem.getColor());
                        DataNode child = createDataNode(layoutNode);
                        child.setIcon(subItem.getIcon());
                        child.setTips(subItem.getTips());
                        child.setColorNode(subColorList);
                        // Children take their edit flag from the sub-item, not from the tab.
                        child.setEdit(subItem.isEdit());
                        child.setType(1);
                        children.add(child);
                    }
                    node.setDataNode(children);
                }
                nodes.add(node);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Add user background images when the node's tips is 0
        if (layoutNode.tips == 0) {
            ArrayList<DataNode> bgNodes = new ArrayList<>();
            String bgDir = ImageLoader.getBgDirPath(this);
            // The folder is created on first use; listFiles can still return null, and that case
            // is checked.
            if (!new File(bgDir).exists()) {
                new File(bgDir).mkdirs();
            }
            File bgFolder = new File(bgDir);
            File[] bgFiles = bgFolder.listFiles();
            if (bgFiles != null && bgFiles.length > 0) {
                for (int i = 0; i < bgFiles.length; i++) {
                    DataNode bgNode = createDataNode(layoutNode);
                    bgNode.setLog(bgFiles[i].getPath());
                    bgNode.setIcon(bgFiles[i].getPath());
                    // The nextUrl "addBg" marks these entries as user backgrounds, not config
                    // parts.
                    bgNode.setNextUrl("addBg");
                    bgNode.setType(1);
                    bgNodes.add(bgNode);
                }
            }
            nodes.addAll(bgNodes);
        }

        return nodes;
    }

    /**
     * Copies the tab's shared fields. A negative tips gives type 2 and anything else type 1; for
     * example, tips -1 gives 2 and tips 0 gives 1.
     */
    public final DataNode createDataNode(LayoutNode layoutNode) {
        DataNode node = new DataNode();
        node.setNextUrl(layoutNode.nextUrl);
        node.setEdit(layoutNode.edit);
        node.setTips(layoutNode.tips);
        node.setDelete(layoutNode.delete);
        node.setType(layoutNode.tips < 0 ? 2 : 1);
        return node;
    }

    /*
     * Initialize tab UI and parse layout config from asset JSON:
     * builds the LayoutNode list, renders tab icons and sets up the ViewPageAdapter.
     */
    public final void initTabs() {
        ArrayList<LayoutNode> layoutNodes = new ArrayList<>();
        ArrayList<String> tabOrder = new ArrayList<>();

        try {
            // Every tab, default part and sence setting comes from this one asset.
            String raw = ImageInfoLoader.readAssetText(this, "xml/config1.json");
            ConfigTabFromData configData = ConfigTabFromData.objectFromData(raw);
            ConfigTabFromData.ItemsBean itemsBean = configData.getItems();
            // Passed to static setters on FaceChangView, so these values reach the view before any
            // layer is drawn.
            FaceChangView.setInitSencePos(itemsBean.getSencePosYanBai(),
                    itemsBean.getSencePosYanZhu(),
                    itemsBean.getSencePosAndColoursImage(),
                    itemsBean.getListFairbChange(),
                    itemsBean.getListFairbChangeHsb());

            List<ConfigTabFromData.ItemsBean.DefBean> defList = itemsBean.getDef();
            defTabs.addAll(defList);

            // Collect ordered tab positions
            for (int i = 0; i < defTabs.size(); i++) {
                // Keeps the first occurrence of each tab id, in the order of the defaults.
                String tabId = defTabs.get(i).getTab();
                if (!tabOrder.contains(tabId)) {
                    tabOrder.add(tabId);
                }
            }

            List<ConfigTabFromData.ItemsBean.ItemBeanX> tabItems = itemsBean.getItem();
            defList.size();
            for (int i = 0; i < tabItems.size(); i++) {
                ConfigTabFromData.ItemsBean.ItemBeanX tabItem = tabItems.get(i);
                tabItem.getTitle();
                tabItem.getIcon();
                LayoutNode node = new LayoutNode();
                node.key = tabItem.getTitle();
                node.icon = tabItem.getIcon();
                node.iconName = tabItem.getIcon();
                node.log = tabItem.getLog();
                node.nextUrl = tabItem.getNexturl();
                node.edit = Boolean.parseBoolean(tabItem.getEdit());
                node.delete = Boolean.parseBoolean(tabItem.getDelete());
                // A non-numeric tips throws here; the catch at the end then stops building the
                // remaining tabs and their part lists.
                node.tips = Integer.parseInt(tabItem.getTips());
                node.index = i;
                layoutNodes.add(node);
            }

            for (int i = 0; i < tabOrder.size(); i++) {
                for (int j = 0; j < layoutNodes.size(); j++) {
                    // Matches a tab id against the decimal text of a layout index, so "2" selects
                    // layoutNodes.get(2).
                    if (tabOrder.get(i).equals("" + j)) {
                        dataNodesByTab.add(buildDataNodes(layoutNodes.get(j)));
                        tabIndexes.add(Integer.valueOf(j));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps whatever was parsed, even if parsing stopped early; the icons and adapter below
        // are sized from it.
        this.layoutNodes = layoutNodes;
        tabIcons = new ImageView[layoutNodes.size()];
        LayoutInflater inflater = getLayoutInflater();

        // Tab icons get ids starting at 3000 so onClick can tell them apart
        for (int i = 0; i < this.layoutNodes.size(); i++) {
            // Each tab inflates R.layout.dialog and uses only its item_image view.
            View tabView = inflater.inflate(R.layout.dialog, null);
            tabView.setBackgroundColor(ImageLoader.getColorCompat(this, R.color.colorAccent));
            ImageView tabIcon = tabView.findViewById(R.id.item_image);
            tabIcon.setId(i + 3000);
            tabIcon.setImageBitmap(CommonUtil.getAssetBitmap(this, this.layoutNodes.get(i).log));
            tabIcons[i] = tabIcon;
            tabIcon.setOnClickListener(this);
            tabContainer.addView(tabView);
            if (i == 0) {
                selectedTabIcon = tabIcon;
            }
        }

        // Initialize paging adapter for ViewPager
        ArrayList<String> unlockedItems = new ArrayList<>();
        // Names are read newest first, and ".png" is changed to ".jpeg" before they reach the
        // adapter; unlockNode stores the part's log path as the name.
        List<UnLock1DataSupport> unlockedList = LitePal.order("unLockTime desc")
                .find(UnLock1DataSupport.class);
        for (int i = 0; i < unlockedList.size(); i++) {
            unlockedItems.add(unlockedList.get(i).getName().replace(".png", ".jpeg"));
        }
        pageAdapter = new ViewPageAdapter(getSupportFragmentManager(), this, this, this.layoutNodes);
        pageAdapter.setListUnLock(unlockedItems);

        // Page changes arrive in onPageSelected, which moves the icon highlight and syncs the
        // current sence.
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pageAdapter);

        Intent intent = getIntent();
        fromMain = intent.getBooleanExtra("fromMain", false);

        // Initialize selected tab icon bitmap + restore app state
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The highlighted variant is the same asset with "_p" before the extension, for
                // example "hair.png" becomes "hair_p.png".
                Bitmap tabBitmap = CommonUtil.getAssetBitmap(NorriFen1.this,
                        NorriFen1.this.layoutNodes.get(0).log.replace(".png", "_p.png"));
                selectedTabIcon.setImageBitmap(tabBitmap);
                // Coming from the main screen, the "create" extra resets and "random" randomizes;
                // otherwise the work named by the "Key" extra is loaded. From elsewhere, a "key"
                // extra equal to "random" randomizes and anything else resets.
                if (fromMain) {
                    String mainKey = intent.getExtras().getString("Key");
                    if ("create".equals(intent.getStringExtra("create"))) {
                        resetBtn(null);
                    } else if ("random".equals(intent.getStringExtra("random"))) {
                        randomBtn(null);
                    } else {
                        loadWork(NorriFen1.this, mainKey);
                    }
                } else {
                    String resumeKey = intent.getStringExtra("key");
                    if ("random".equals(resumeKey)) {
                        randomBtn(null);
                    } else {
                        resetBtn(null);
                    }
                }
            }
        }, 150L);
    }

    /**
     * Color pages take their sence from the image page just before them, so for a color page at
     * index 3 the fragment at index 2 is read. Pages whose fragment is not an ImageViewFragment
     * leave currentSencePos as it was.
     */
    public final void syncFragmentSence(int pageIndex) {
        if (pageAdapter.getIsColor(pageIndex).booleanValue()) {
            pageIndex -= 1;
        }
        Fragment fragment = pageAdapter.getItem(pageIndex);
        if (fragment instanceof ImageViewFragment) {
            ImageViewFragment imageFragment = (ImageViewFragment) fragment;
            currentSencePos = imageFragment.getSencePos();
        }
    }

    /**
     * Only parts flagged by getDeleteAdd can be toggled off. On a repeat tap their sence and each
     * child's sence are removed and the page's selection is cleared. Every other case goes through
     * applyNode.
     */
    public final void handleNodeClick(Boolean deselect, DataNode data, int position, int tabPos) {
        data.toString();
        if (data.getDeleteAdd()) {
            if (deselect) {
                removeSenceItem(data.getTips(), tabPos);
                ArrayList<DataNode> children = data.getDataNode();
                if (children != null && children.size() > 0) {
                    children.size();
                    for (int i = 0; i < children.size(); i++) {
                        DataNode child = children.get(i);
                        removeSenceItem(child.getTips(), tabPos);
                        child.getTips();
                        child.toString();
                    }
                }
                ImageViewFragment frag = (ImageViewFragment) pageAdapter.getItem(tabPos);
                PuzzleViewAdapter adapter = frag.getAdapter();
                adapter.setSelect(-1);
                adapter.notifyDataSetChanged();
            } else {
                data.toString();
                System.out.println("data.getType()==1");
                applyNode(data, position, tabPos);
            }
        } else {
            applyNode(data, position, tabPos);
        }
    }

    /**
     * Copies the picked image into the background folder under "bg" plus the current milliseconds
     * plus ".jpg", records it as the sence 0 item of the current page, and adds it to the
     * adapter's background entries.
     */
    public final void addBackground(String imagePath) {
        String newPath = ImageLoader.getBgDirPath(this) + "/bg" + System.currentTimeMillis() + ".jpg";
        File sourceFile = new File(imagePath);
        CommonUtil.copyFile(new File(newPath), sourceFile);
        long ts = System.currentTimeMillis();
        addSelectedItem(newPath, null, 0, currentPageIndex, ts);
        pageAdapter.addBgData(newPath);
    }

    /**
     * Returns without loading when third-party ads are off or the invalid-click flag is set;
     * otherwise it requests a rewarded ad with the ins_id unit.
     */
    public final void showInterstitialAd() {
        if (!AppUtil.thirdAdsEnabled)
            return;
        if (BaseApplication.adsInvalidClicked)
            return;

        String adUnit = getString(R.string.ins_id);
        loadRewardedAd(adUnit);
    }

    /**
     * Stores the item list, with move offsets pulled from the view, under the key path, then
     * writes the view's bitmap as a PNG to that same path. A failed list write is logged and the
     * PNG is still written.
     */
    public void saveWork(String path) {
        try {
            faceChangeView.getMoveInfo(selectedItems);
            PropertiesStore.getInstance(getApplicationContext()).write(path, selectedItems);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ImageLoader.saveBitmapPng(faceChangeView.getBitmap(), path);
        // Add the saved image to the gallery in the background
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = NorriFen1.this;
                String imagePath = path;
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath,
                            "photo" + System.currentTimeMillis() + ".jpg", null);
                    // Asks the media scanner to index the saved file by its file URI.
                    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            Uri.parse("file://" + imagePath)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Every item whose sence is in affectedSences gets the same color data and sence list; with
     * affected [3, 4], the items for sences 3 and 4 change and all others keep their colors.
     */
    public final void updateSelectedColors(List<Integer> colorTo,
                                           List<List<Integer>> colorTos,
                                           String colorFile,
                                           List<Integer> affectedSences) {
        for (int i = 0; i < selectedItems.size(); i++) {
            if (affectedSences.contains(selectedItems.get(i).getSencePos())) {
                selectedItems.get(i).setColorTo(colorTo);
                selectedItems.get(i).setColorTos(colorTos);
                selectedItems.get(i).setSences(affectedSences);
                selectedItems.get(i).setColorFile(colorFile);
            }
        }
    }

    /**
     * Recolors only when the view holds all the affected sences; otherwise the list is left
     * unchanged and a hint toast is shown. Null color data is passed to clear a recolor.
     */
    public void applyColors(List<Integer> colorTo,
                            List<List<Integer>> colorTos,
                            String colorFile,
                            List<Integer> affectedSences,
                            int sencePos,
                            int tabPos) {
        if (faceChangeView.containsSences(affectedSences)) {
            faceChangeView.setColors(colorTo, colorTos, colorFile, affectedSences, sencePos, tabPos);
            updateSelectedColors(colorTo, colorTos, colorFile, affectedSences);
        } else {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.hint_tex), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Previews the freshly unlocked part using the bitmap from selectedNode's log path.
     */
    public final void showUnlockDialog() {
        BitmapDialog dialog = new BitmapDialog(this);
        dialog.bitmap = CommonUtil.getPartBitmap(this, selectedNode.getLog());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new PreviewDismissListener(this));
        dialog.show();
    }

    /**
     * The stored name is the part's log path; initTabs reads these names back to mark unlocked
     * parts. The current page is refreshed so the lock badge goes away.
     */
    public final void unlockNode() {
        UnLock1DataSupport record = new UnLock1DataSupport();
        record.setName(selectedNode.getLog());
        record.setUnLockTime(System.currentTimeMillis());
        record.save();
        selectedNode.setLock(false);
        ((ImageViewFragment) pageAdapter.getItem(currentPageIndex)).refresh();
    }

    /**
     * The senceNodes argument is not used; the sences come from selectedNode, and sencePos is
     * always 0.
     */
    @Override
    public void onColorsSelected(List<Integer> colorTo, List<Integer> senceNodes) {
        applyColors(colorTo, null, null, getSelectedSenceNodes(), 0, currentPageIndex);
    }

    /**
     * Returns the sence list of the last tapped part, or null before any tap.
     */
    @Override
    public List<Integer> getSelectedSenceNodes() {
        if (selectedNode != null) {
            return selectedNode.getSenceNode();
        }
        return null;
    }

    /**
     * Empties the canvas, the list and both histories, then gives the adapter the emptied list so
     * no cell stays marked.
     */
    public void clearBtn(View view) {
        redoHistory.clear();
        undoHistory.clear();
        faceChangeView.clear();
        selectedItems.clear();
        pageAdapter.setSelecteds(selectedItems);
    }

    /**
     * ACTION_DOWN reports user interaction. The window gets the event first, and onTouchEvent runs
     * only when the window leaves it unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            d.g.a.f_2 explodeView = new d.g.a.f_2(this, 1000, R.drawable.finger, 300L);
            explodeView.e(0.05f, 0.2f, 0, 360);
            explodeView.m.add(new d.g.a.g.c_2(30.0f, 30.0f));
            explodeView.m.add(new d.g.a.g.a(0.0f, 0.0f, 90, 90));
            explodeView.b((int) ev.getRawX(), (int) ev.getRawY(), 200, 200);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Request 12 returns a single path, request 2 a cropped path, and request 1 a work key or the
     * "random" mode. Requests 2 and 1 are handled 20 ms later on the image view's queue.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 returns a list of picked paths, and each becomes a background.
        if (requestCode == 11 && resultCode == RESULT_OK && data != null) {
            Iterator<String> iterator = data.getStringArrayListExtra("result").iterator();
            while (iterator.hasNext()) {
                addBackground(iterator.next());
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            addBackground(data.getStringExtra("result"));
        }
        // Every request other than 1 falls into this branch, but only request 2 with RESULT_OK
        // does anything in it.
        if (requestCode != 1) {
            if (requestCode == 2 && resultCode == RESULT_OK) {
                Toast.makeText(this, "Photo cropped!", Toast.LENGTH_LONG).show();
                String croppedPath = data.getExtras().getString("path");
                Toast.makeText(this, "Photo:" + croppedPath, Toast.LENGTH_LONG).show();
                faceImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addBackground(croppedPath);
                    }
                }, 20L);
            }
        } else if (data != null) {
            // The "Key" extra names the work to load, and the "key" extra equal to "random"
            // randomizes instead.
            String workKey = data.getExtras().getString("Key");
            String mode = data.getStringExtra("key");
            faceImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ("random".equals(mode)) {
                        randomBtn(null);
                    } else {
                        loadWork(NorriFen1.this, workKey);
                    }
                }
            }, 20L);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Plays the click sound for every tap. Ids of 3000 and up are tab icons, whose index is id %
     * 1000, so 3002 selects tab 2. Ids 1001 to 1004 are the corner buttons.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        soundPool.play(clickSoundId, 1, 1, 0, 0, 1);

        if (v.getId() >= 3000) {
            int tabIndex = v.getId() % 1000;
            // Tells onPageSelected that the tap came from the tab strip, so it must not scroll the
            // strip again. A tap on the current tab changes no page, so nothing is told.
            skipScroll = tabIndex != viewPager.getCurrentItem();
            viewPager.setCurrentItem(tabIndex);
            return;
        }

        if (v.getId() >= 1000) {
            switch (v.getId()) {
                case 1001: {
                    // The key button acts only when over 300 seconds have passed since the
                    // "preClickTime" stamp. For example, a stamp 200 s old makes the tap do
                    // nothing beyond the sound. onResume shows the free key icon during that
                    // window.
                    float lastClickMillis = prefs.getFloat("preClickTime", 0.0f);
                    float currentMillis = System.currentTimeMillis();
                    if ((currentMillis - lastClickMillis) / 1000.0f > 300.0f) {
                        keyBtnCount += 1;
                        AppUtil.interstitialSwitchCount += 1L;
                        AppUtil.interstitialSwitchAllCount += 1L;
                        // When skipFirstLotteryAd is set, the first lottery visit skips the ad and clears the
                        // flag. Later visits open the lottery after the ad closes.
                        if (AppUtil.skipFirstLotteryAd) {
                            AppUtil.skipFirstLotteryAd = false;
                            launchActivity(this, LotteryActivity.class);
                            return;
                        } else {
                            showAdWithCallback(this, null, 0, 1.5d, 1.5d, new AdClosedListener() {
                                @Override
                                public void onAdClosed() {
                                    launchActivity(NorriFen1.this, LotteryActivity.class);
                                }
                            });
                            return;
                        }
                    }
                    return;
                }
                case 1002:
                    randomBtn(v);
                    return;
                case 1003: {
                    // Opens the three-button choice dialog; ChoiceClickListener handles its
                    // buttons.
                    ThreeButtonDialog choiceDialog = new ThreeButtonDialog(this);
                    choiceDialog.setCanceledOnTouchOutside(false);
                    choiceDialog.setOnClickListener(new ChoiceClickListener(this));
                    choiceDialog.setOnDismissListener(new ChoiceDismissListener(this));
                    choiceDialog.show();
                    return;
                }
                case 1004: {
                    delBtnCount += 1;
                    // Asks before clearing. Only the dialog's save button clears, 330 ms later and
                    // with the clear sound, and every dismissal plays the click sound.
                    final ThreeButtonDialog clearDialog = new ThreeButtonDialog(this);
                    clearDialog.imageRes = R.drawable.icon_reset_bg;
                    clearDialog.setCanceledOnTouchOutside(false);
                    clearDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.save) {
                                faceImage.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearBtn(null);
                                        soundPool.play(clearSoundId, 1, 1, 0, 0, 1);
                                    }
                                }, 330L);
                            }
                        }
                    });
                    clearDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
                        }
                    });
                    clearDialog.show();
                    return;
                }
            }
        }
    }

    /**
     * Sets up sounds, music, the canvas and bottom panel, the corner buttons and the ad state,
     * then calls initTabs. initTabs needs viewPager and tabContainer, so it must come after the
     * panel is inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_avatar);
        getClass().toString();

        // Matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        if (ImageInfoLoader.cache == null || ImageInfoLoader.cache.isEmpty()) {
            finish();
            loadConfig();
        }

        createTime = System.currentTimeMillis();
        opActivityName = getLocalClassName();
        adUnitKey = opActivityName;
        createTime = System.currentTimeMillis();
        keyBtnCount = 0;
        randomBtnCount = 0;
        imageItemCount = 0;
        colorItemCount = 0;
        lockedItemCount = 0;
        switchTabCount = 0;

        myFacePath = ImageLoader.getFilesDirPath(getApplicationContext()) + "/myFace";
        // Saves write into this folder, so it must exist first.
        new File(myFacePath).mkdirs();

        // Up to four effects can overlap on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 2);
        clickSoundId = soundPool.load(this, R.raw.click_sound, 1);
        clearSoundId = soundPool.load(this, R.raw.clear_sound, 1);
        doneSoundId = soundPool.load(this, R.raw.done_sound, 1);

        bgSoundOn = prefs.getBoolean("bgIsSong", true);
        bgMusic = MediaPlayer.create(this, R.raw.game_bg_sound);
        bgMusic.setLooping(true);

        setContentView(R.layout.layout_avatar);

        LinearLayout mainLayout = findViewById(R.id.avater_center_ll);
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.WHITE);
        screenHelper = new ScreenHelper(this);

        if (firstInstalledTime <= 0
                || System.currentTimeMillis() - firstInstalledTime < 24L * 3600L * 1000L) {
            adsEnabled = false;
            showAdsFlag = false;
        }
        // Both flags end up enabled whatever the install-time check gave
        adsEnabled = true;
        showAdsFlag = true;

        // The banner loads only when the invalid-click flag is clear and the first ad switch is
        // on.
        if (!BaseApplication.adsInvalidClicked && AppUtil.firstAdsEnabled) {
            loadBannerAd(this);
        }

        // The interstitial load waits until 180000 ms (3 minutes) after AppUtil.interstitialLoadedTime
        // and resets the switch counter. onResume repeats the same check.
        if (showAdsFlag && !BaseApplication.adsInvalidClicked && AppUtil.secondAdsEnabled
                && System.currentTimeMillis() - AppUtil.interstitialLoadedTime > 180000L) {
            AppUtil.interstitialSwitchCount = 0L;
            loadInterstitialAd(this);
        }

        // Counts opens of this screen; the total is reported in onDestroy.
        AppUtil.activitySwitchCount += 1;
        int minSide = screenHelper.minSide;
        // The 480/480 factor cancels, so the height is minSide * 800 / maxSide in the 480x800
        // design space. For a 1080x1920 screen that is 1080 * 800 / 1920 = 450, so the canvas
        // takes 480x450 and the bottom panel the remaining 350 units from y = 450.
        int canvasHeight = (int) (1.0d * minSide * 480.0d / 480.0d * 800.0d / screenHelper.maxSide);
        canvasLayout = new RelativeLayout(this);
        screenHelper.addScaledView(canvasLayout,
                new int[]{480, canvasHeight, 0, 0}, rootLayout);
        canvasLayout.setBackgroundColor(Color.parseColor("#FFF5E4"));
        canvasLayout.setBackgroundColor(Color.parseColor("#F2FAFF"));

        faceImage = new ImageView(this);
        faceImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Touches on the image go to ImageTouchListener2, which receives this activity.
        faceImage.setOnTouchListener(new ImageTouchListener2(this));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        canvasLayout.addView(faceImage, layoutParams);

        // The view renders its layers into faceImage; every add, delete and color call in this
        // class goes through it.
        faceChangeView = new FaceChangView(getApplicationContext());
        faceChangeView.setShowView(faceImage);

        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bottomPanel = inflater.inflate(R.layout.layout_bottom_panel, null);
        viewPager = bottomPanel.findViewById(R.id.viewpager);
        tabScrollView = bottomPanel.findViewById(R.id.scrollView1);
        tabContainer = bottomPanel.findViewById(R.id.control_bottom_tab_ll);
        screenHelper.addScaledView(bottomPanel,
                new int[]{480, 800 - canvasHeight, 0, canvasHeight}, rootLayout);

        // Moves on the pager are fed to this detector, whose listener scrolls the tab strip; see
        // onTouch.
        ScrollGestureListener scrollListener =
                new ScrollGestureListener(tabScrollView);
        gestureDetector = new GestureDetector(this, scrollListener);
        viewPager.setOnTouchListener(this);

        // Ids 1001 to 1004 map to key, random, choice and reset in onClick; the arrays give width,
        // height, x and y in design units.
        ImageView lotteryBtn = createButton(1001, R.drawable.icon_key, this);
        ImageView randomBtn = createButton(1002, R.drawable.bnt_random, this);
        ImageView sharePanelBtn = createButton(1003, R.drawable.btn_quick_effect, this);
        ImageView resetBtn = createButton(1004, R.drawable.btn_reset, this);

        screenHelper.addScaledViewWithYMargin(lotteryBtn,
                new int[]{56, 56, 10, 5}, rootLayout);
        screenHelper.addScaledViewWithYMargin(randomBtn,
                new int[]{56, 56, 414, 5}, rootLayout);
        screenHelper.addScaledViewWithYMargin(sharePanelBtn,
                new int[]{49, 34, 430, 228}, rootLayout);
        screenHelper.addScaledViewWithYMargin(resetBtn,
                new int[]{56, 56, 414, 420}, rootLayout);

        lotteryButton = lotteryBtn;
        mainLayout.addView(rootLayout);

        initTabs();

        // Two of these layouts stay visible normally and the third is shown while an ad is
        // loading, per adLoadCallback below.
        layoutFirst = findViewById(R.id.command_full_ll);
        layoutSecond = findViewById(R.id.avater_center_ll);
        layoutThird = findViewById(R.id.red_Form);
        layoutFirst.setVisibility(View.VISIBLE);
        layoutSecond.setVisibility(View.VISIBLE);
        layoutThird.setVisibility(View.GONE);

        adLoadCallback = new AdLoadCallback() {
            @Override
            public void onLoadStart() {
                // The swap to the loading layout waits 500 ms; onLoadEnd restores the layouts
                // right away.
                layoutFirst.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutFirst.setVisibility(View.GONE);
                        layoutSecond.setVisibility(View.GONE);
                        layoutThird.setVisibility(View.VISIBLE);
                    }
                }, 500L);
            }

            @Override
            public void onLoadEnd() {
                layoutFirst.setVisibility(View.VISIBLE);
                layoutSecond.setVisibility(View.VISIBLE);
                layoutThird.setVisibility(View.GONE);
            }
        };

        showInterstitialAd();
        AppUtil.indexA = 0;
    }

    /**
     * Reports the click statistics unless the invalid-click flag is set, then sends the counters
     * both as a comma-separated log line and as an analytics bundle. Afterwards it unregisters
     * from EventBus and frees the sounds, music and image.
     */
    @Override
    public void onDestroy() {
        if (!BaseApplication.adsInvalidClicked) {
            reportClickStatsIfEnough(1);
            reportClickStatsIfEnough(3);
        }
        // The line is created time, current time, then name:value pairs, for example
        // "...,KeyBtn:1,RandomBtn:0,...".
        String opLog = new StringBuilder("")
                .append(createTime).append(",")
                .append(System.currentTimeMillis()).append(",")
                .append("KeyBtn:" + keyBtnCount + ",RandomBtn:" + randomBtnCount
                        + ",imageItem:" + imageItemCount + ",colorItem:" + colorItemCount
                        + ",imageLockedItem:" + lockedItemCount + ",switchTab:" + switchTabCount
                        + ",DelBtn:" + delBtnCount + ",mDislayInterstitialNum:"
                        + AppUtil.interstitialShowCount + ",mDislayBannerNum:" + AppUtil.bannerShowCount
                        + ",mSwitchInterstitialNum:" + AppUtil.interstitialSwitchCount
                        + ",mSwitchInterstitialAllNum:" + AppUtil.interstitialSwitchAllCount
                        + ",mSwitchActNum:" + AppUtil.activitySwitchCount)
                .toString();
        reportOpEvent(0, "onDestroy", opLog);

        Bundle damBundle = new Bundle();
        damBundle.putLong("keybtn", keyBtnCount);
        damBundle.putLong("ramdombtn", randomBtnCount);
        damBundle.putLong("imageitem", imageItemCount);
        damBundle.putLong("coloritem", colorItemCount);
        damBundle.putLong("image_locked_item", lockedItemCount);
        damBundle.putLong("switch_tab", switchTabCount);
        damBundle.putLong("del_btn", delBtnCount);
        damBundle.putLong("show_int_ads", AppUtil.interstitialShowCount);
        damBundle.putLong("show_banner_ads", AppUtil.bannerShowCount);
        damBundle.putLong("switch_int_ads", AppUtil.interstitialSwitchCount);
        damBundle.putLong("switch_int_ads_all", AppUtil.interstitialSwitchAllCount);
        damBundle.putLong("switch_act", AppUtil.activitySwitchCount);
        damBundle.putLong("op_time", System.currentTimeMillis());
        logFirebaseEvent(0, "on_destroy1", damBundle);

        super.onDestroy();
        EventBus.getDefault().unregister(this);

        getClass().toString();
        selectedItems.clear();
        // Both players are released here; nothing in this class uses them afterwards.
        bgMusic.release();
        soundPool.release();
        faceImage.setImageBitmap(null);
        faceChangeView.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        throw null;
    }

    /**
     * Handles a tap on a part or swatch. The adapter's selection is updated first, and the tap
     * counts as a repeat when select equals preSelect afterwards. Adapter type 1 means image parts
     * and type 2 means colors.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        PuzzleViewAdapter adapter = (PuzzleViewAdapter) adapterView.getAdapter();
        adapter.setSelect(position);
        adapter.notifyDataSetInvalidated();
        int currentSelect = adapter.getSelect();
        int preSelect = adapter.getPreSelect();
        Boolean deselect = (currentSelect == preSelect);
        DataNode data = (DataNode) adapter.getItem(position);
        selectedNode = data;
        int type = adapter.getType();
        int tabPos = adapter.getTabPos();
        soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
        data.toString();
        type = adapter.getType();
        data.getTips();
        adapter.getIcon(position);
        String debugInfo = String.valueOf(position) + ",Select:" + adapter.getSelect()
                + ",PreSelect:" + adapter.getPreSelect()
                + ",EnabledDelete:" + adapter.isEnabledDelete()
                + ",DoublePress:" + String.valueOf(deselect)
                + ",pageSelectedIndex:" + currentPageIndex;
        // The snapshot is taken before any change, after pulling current move offsets into the
        // items, and uses clones so later edits leave it intact.
        ArrayList<AvatarItem> undoEntry = new ArrayList<>();
        faceChangeView.getMoveInfo(selectedItems);
        for (int index = 0; index < selectedItems.size(); index++) {
            undoEntry.add(selectedItems.get(index).clone());
        }
        undoHistory.add(undoEntry);

        if (type == 1) {
            // A locked part is not applied. Its position is kept, a rewarded ad is requested if
            // none is loaded or retrying, and the coins dialog opens with a flag telling whether
            // an ad is ready.
            if (data.isLock()) {
                selectedPos = position;
                lockedItemCount += 1;
                if (rewardedAd == null && rewardedRetryState != 1) {
                    showInterstitialAd();
                }
                CoinsDialog coinsDialog = new CoinsDialog(this,
                        rewardedAd != null);
                coinsDialog.bitmap = CommonUtil.getPartBitmap(this, selectedNode.getLog());
                coinsDialog.setOnClickListener(new RewardClickListener());
                coinsDialog.setCanceledOnTouchOutside(false);
                coinsDialog.show();
                return;
            }
            imageItemCount += 1;
            handleNodeClick(deselect, data, position, currentPageIndex);
        } else if (type == 2) {
            colorItemCount += 1;
            int currentFrame = currentPageIndex;
            // Cell 0 of a color page opens the picker, seeded with the current sence's colors and
            // selectedNode's sences.
            if (position == 0) {
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this);
                colorPickerDialog.colorCallback = this;
                colorPickerDialog.selectedColors = getSelectedColors();
                colorPickerDialog.senceNodes = getSelectedSenceNodes();
                colorPickerDialog.setOnDismissListener(new MenuDismissListener(this));
                colorPickerDialog.show();
            } else if (data.getLog().endsWith("/clear.png")) {
                applyColors(null, null, null, data.getSenceNode(), 0, currentFrame);
            } else if (deselect) {
                applyColors(null, null, null, data.getSenceNode(), 0, currentFrame);
                ImageViewFragment frag = (ImageViewFragment) pageAdapter.getItem(currentFrame);
                PuzzleViewAdapter pConfigAdapter = frag.getAdapter();
                pConfigAdapter.setSelect(-1);
                pConfigAdapter.notifyDataSetChanged();
            } else {
                // Carries the swatch's log path as colorFile, which is saved with the items and
                // replayed by loadWork.
                applyColors(data.getColorNode(), data.getColorNodes(),
                        data.getLog(), data.getSenceNode(), 0, currentFrame);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unless the tap came from the strip, the strip scrolls so the new tab starts at the left. For
     * example, page 3 with tabs 120 px wide gives offset 360, and the scroll moves by 360 minus
     * the current scrollX.
     */
    @Override
    public void onPageSelected(int position) {
        switchTabCount += 1;
        currentPageIndex = position;
        if (skipScroll) {
            skipScroll = false;
        } else {
            View tabView = findViewById(position + 3000);
            // Measuring unspecified gives the icon's own width even before it is laid out.
            tabView.measure(0, 0);
            int tabWidth = tabView.getMeasuredWidth();
            int scrollOffset = (position % 100) * tabWidth;
            int delta = scrollOffset - tabScrollView.getScrollX();
            tabScrollView.smoothScrollBy(delta, 0);
        }

        ImageView newTabIcon = findViewById(position + 3000);
        View parentView = (View) newTabIcon.getParent();
        // currentPage still holds the previous page here, so its normal bitmap goes back before
        // currentPage is moved.
        Bitmap normalBitmap = CommonUtil.getAssetBitmap(this, layoutNodes.get(currentPage).log);
        selectedTabIcon.setImageBitmap(normalBitmap);
        selectedTabIcon.setBackground(null);
        selectedTabIcon = newTabIcon;
        currentPage = position;
        Bitmap selectedBitmap = CommonUtil.getAssetBitmap(this,
                layoutNodes.get(position).log.replace(".png", "_p.png"));
        selectedTabIcon.setImageBitmap(selectedBitmap);
        syncFragmentSence(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        getClass().toString();
        bgMusic.pause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getClass().toString();
        // Runs after 500 ms. It selects the first tab and reloads the "temp" work written in
        // onStop. The 700 ms task then returns to the tab the pager was restored to, so it must
        // run after this one.
        final int targetTab = viewPager.getCurrentItem();
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabIcons[0].performClick();
                syncFragmentSence(0);
                loadWork(NorriFen1.this, "temp");
            }
        }, 500L);
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabIcons[targetTab].performClick();
                syncFragmentSence(viewPager.getCurrentItem());
            }
        }, 700L);
        getSupportFragmentManager().getFragments().clear();
    }

    /**
     * Reloads the config and tabs if they are missing, restarts music when enabled and sets the
     * key icon. The rewarded-ad and interstitial checks run after super.onResume.
     */
    @Override
    public void onResume() {
        getClass().toString();
        if (ImageInfoLoader.cache == null || ImageInfoLoader.cache.isEmpty()) {
            loadConfig();
        }
        if (layoutNodes == null || layoutNodes.size() <= 0) {
            initTabs();
        }
        if (bgSoundOn) {
            bgMusic.start();
        }

        // Same 300 s window as the key button: the normal key icon after it and the free key icon
        // within it.
        float lastClickMillis = prefs.getFloat("preClickTime", 0.0f);
        float currentMillis = System.currentTimeMillis();
        if ((currentMillis - lastClickMillis) / 1000.0f > 300.0f) {
            lotteryButton.setImageResource(R.drawable.icon_key);
        } else {
            lotteryButton.setImageResource(R.drawable.icon_key_free);
        }
        super.onResume();

        if (rewardedAd == null && rewardedRetryState != 1) {
            showInterstitialAd();
        }
        if (showAdsFlag && !BaseApplication.adsInvalidClicked && AppUtil.secondAdsEnabled
                && System.currentTimeMillis() - AppUtil.interstitialLoadedTime > 180000L) {
            AppUtil.interstitialSwitchCount = 0L;
            loadInterstitialAd(this);
        }

        ActivityLogger.log(this, NorriFen1.class.getSimpleName(), "onResume()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getClass().toString();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Music pauses only if it is enabled and playing.
     */
    @Override
    public void onStop() {
        getClass().toString();
        if (bgSoundOn && bgMusic.isPlaying()) {
            bgMusic.pause();
        }
        try {
            // Saved as "temp", with the layers' move offsets, for onRestoreInstanceState.
            faceChangeView.getMoveInfo(selectedItems);
            PropertiesStore.getInstance(getApplicationContext()).write("temp", selectedItems);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * On press or release the strip scrolls to currentPage times 80 dp; page 2, for example,
     * scrolls to the pixel size of 160 dp. The event then goes to the default touch handling, and
     * any other action goes to the gesture detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            Application app = getApplication();
            int offset = currentPage * DensityUtil.dpToPx(app, 80.0f);
            tabScrollView.smoothScrollTo(offset, 0);
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Empties everything and picks one random part per tab from dataNodesByTab, using the matching
     * tabIndexes entry as tabPos. An empty tab makes nextInt throw, so pick stays 0, the later get
     * throws and the tab is skipped.
     */
    public void randomBtn(View view) {
        randomBtnCount += 1;
        redoHistory.clear();
        undoHistory.clear();
        faceChangeView.clear();
        selectedItems.clear();
        long ts = System.currentTimeMillis();

        for (int i = 0; i < dataNodesByTab.size(); i++) {
            ArrayList<DataNode> nodes = dataNodesByTab.get(i);
            int index = tabIndexes.get(i).intValue();
            int pick = 0;
            try {
                pick = random.nextInt(nodes.size());
            } catch (Exception ex) {
            }

            // Skip the first entry when its tips is 0
            int selectedIdx = 1;
            if (pick == 0) {
                try {
                    if (nodes.get(0).getTips() == 0) {
                        pick = 1;
                    }
                    // With a 5-part tab whose first entry has tips 0, a pick of 0 becomes 1; if
                    // the first entry's tips is not 0, index 0 is kept.
                    selectedIdx = pick;
                } catch (Exception ex) {
                }
            } else {
                selectedIdx = pick;
            }

            DataNode nodeData;
            try {
                nodeData = nodes.get(selectedIdx);
            } catch (Exception e) {
                continue;
            }

            addSelectedItem(nodeData.getIcon(), nodeData.getColorNode(),
                    nodeData.getTips(), index, ts);
            ArrayList<DataNode> children = nodeData.getDataNode();
            if (children != null && children.size() > 0) {
                for (int j = 0; j < children.size(); j++) {
                    DataNode child = children.get(j);
                    addSelectedItem(child.getIcon(), child.getColorNode(),
                            child.getTips(), index, ts);
                    child.toString();
                }
            }
        }

        // Gives the adapter the new list so each page marks the chosen cells.
        pageAdapter.setSelecteds(selectedItems);
    }

    /**
     * Rebuilds the avatar from the config defaults in list order, each default and its sub-items
     * under the tab id parsed as tabPos, and then draws the view once.
     */
    public void resetBtn(View view) {
        redoHistory.clear();
        undoHistory.clear();
        selectedItems.clear();
        faceChangeView.clear();
        long ts = System.currentTimeMillis();

        for (int i = 0; i < defTabs.size(); i++) {
            ConfigTabFromData.ItemsBean.DefBean def = defTabs.get(i);
            Integer tabPos = Integer.valueOf(Integer.parseInt(def.getTab()));
            addSelectedItem(def.getIcon(), def.getColor(), def.getTips(), tabPos, ts);
            ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean> subItems =
                    (ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean>) def.getItem();
            if (subItems != null && subItems.size() > 0) {
                for (int j = 0; j < subItems.size(); j++) {
                    ConfigTabFromData.ItemsBean.DefBean.ItemBean subItem = subItems.get(j);
                    addSelectedItem(subItem.getIcon(), subItem.getColor(),
                            subItem.getTips(), tabPos, ts);
                }
            }
        }

        // One Draw call after all layers are added.
        faceChangeView.Draw();
        pageAdapter.setSelecteds(selectedItems);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Buttons of the coins dialog: btn_buy plays a rewarded ad and coin spends one saved coin.
     * Other ids only play the sound.
     */
    public class RewardClickListener implements View.OnClickListener {

        public RewardClickListener() {
        }

        @Override
        public void onClick(View v) {
            soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
            int id = v.getId();
            if (id != R.id.btn_buy) {
                if (id == R.id.coin) {
                    coins = prefs.getFloat("Coins", 0.0f);
                    // Below one coin nothing happens. Otherwise one coin is deducted and stored,
                    // and the part is unlocked, applied, previewed and counted, in that order.
                    if (coins >= 1.0f) {
                        coins -= 1.0f;
                        // commit writes synchronously, so the new balance is stored before the
                        // unlock runs.
                        prefs.edit().putFloat("Coins", coins).commit();
                        NorriFen1.this.unlockNode();
                        NorriFen1.playClickAndApply(NorriFen1.this);
                        NorriFen1.this.showUnlockDialog();
                        NorriFen1.this.incrementBonusCount();
                        return;
                    }
                    return;
                }
                return;
            }
            // With no ad loaded, the not_loaded toast is shown and showInterstitialAd starts a
            // rewarded load, unless ads are off.
            if (rewardedAd == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.not_loaded), Toast.LENGTH_LONG).show();
                if (rewardedAd == null || !rewardedLoading) {
                    showInterstitialAd();
                    return;
                }
                return;
            }
            // RewardAdCallback checks rewardEarned when the ad closes, and Meng1RewardListener
            // receives the reward while it plays.
            rewardedAd.setFullScreenContentCallback(new RewardAdCallback(NorriFen1.this));
            NorriFen1.this.adTypeLabel = "m1ShowRewAd";
            NorriFen1.this.rewardedAd.show(NorriFen1.this, new Meng1RewardListener(NorriFen1.this));
        }
    }
}
