/*
 * Supplies one picker page per LayoutNode to a ViewPager, choosing the fragment type from the
 * node's tips value: zero gives a background page, positive an image page and negative a color
 * page. Each page's item list is built from a JSON asset read at the node's nextUrl, plus entries
 * for files saved under the background and myFace folders. Fragments are cached by tab key in
 * listHash, so getItem, flushPs, addBgData and setSelecteds all act on the same instances.
 * setSelecteds pushes the current avatar's choices into every page's adapter.
 */
package us.dl.anime.avatarmaker.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.model.AvatarItem;
import app.util.ImageInfoLoader;
import app.util.ToastHolder;
import app.util.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import us.dl.anime.avatarmaker.data.LayoutNode;
import us.dl.anime.avatarmaker.gson.ConfigColorFromData;
import us.dl.anime.avatarmaker.gson.ConfigImageFromData;
import us.dl.anime.avatarmaker.gson.DataNode;
import us.dl.anime.avatarmaker.ui.fragment.ImageViewBgFragment;
import us.dl.anime.avatarmaker.ui.fragment.ImageViewFragment;

public class ViewPageAdapter extends FragmentPagerAdapter {
    private Context context;
    /**
     * Static, so the last constructed adapter's listener is the one every fragment created
     * afterwards receives.
     */
    public static AdapterView.OnItemClickListener onItemClick;

    /**
     * Fixed at construction; nodes added to the list later do not become pages.
     */
    private int count = 0;
    /**
     * Assigned only when a tips == 0 page is first built; addBgData depends on that having
     * happened.
     */
    private ImageViewBgFragment bgFragment;
    private ArrayList<AvatarItem> listIvInfo;
    private ArrayList<LayoutNode> list;
    /**
     * Cache of created pages keyed by LayoutNode.key, or by "color" plus the position for color
     * tabs.
     */
    private HashMap<String, ImageViewFragment> listHash = new HashMap<>();
    private ArrayList<String> listUnLock;
    private String iconPath;

    public ViewPageAdapter(FragmentManager fm, AdapterView.OnItemClickListener onItemClick,
                           Context context, ArrayList<LayoutNode> dataLabelList) {
        super(fm);
        // touches ImageLoader's static state
        int flag = ImageLoader.flag;
        // Falls back to internal storage when external storage is unavailable (getExternalFilesDir
        // returns null).
        iconPath = (context.getExternalFilesDir(null) == null ? context.getFilesDir().getPath()
                : context.getExternalFilesDir(null).getPath()) + "/icon/";
        this.context = context;
        list = dataLabelList;
        count = dataLabelList.size();
        ViewPageAdapter.onItemClick = onItemClick;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int i) {
        // Color tabs get a key rewritten onto the node itself, so getIsColor can later detect them
        // by the "color" substring.
        String key = list.get(i).key;
        if (list.get(i).tips < 0) {
            key = "color" + i;
            list.get(i).key = key;
        }
        String url = list.get(i).nextUrl;
        ImageViewFragment viewFragment;
        if (listHash.containsKey(key)) {
            viewFragment = listHash.get(key);
            // A cached page whose list came back empty, for example after a failed asset read,
            // gets its data rebuilt on the next request instead of staying blank.
            if (viewFragment.getDataCount() < 1) {
                // The background fragment keeps its own dataList, so its adapter must be given
                // the new list as well as the field.
                if (viewFragment instanceof ImageViewBgFragment) {
                    ((ImageViewBgFragment) viewFragment).dataList =
                            getDataImageTab(list.get(i));
                    ((ImageViewBgFragment) viewFragment).adapter.
                            setLoadImageList(((ImageViewBgFragment) viewFragment).dataList);
                } else {
                    viewFragment.setDataList(getDataImageTab(list.get(i)));
                }
            }
            // one shared toast: created on first use, afterwards only its text is updated
            String text = "ss: " + viewFragment.getDataCount();
            Toast toast = ToastHolder.toast;
            if (toast == null) {
                ToastHolder.toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
        } else {
            // Example: tips 0 gives an ImageViewBgFragment in mode 1, tips 3 a plain
            // ImageViewFragment in mode 1, and tips -1 a color page in mode 2.
            if (list.get(i).tips == 0) {
                bgFragment = new ImageViewBgFragment(context, onItemClick,
                        getDataImageTab(list.get(i)),
                        1, i);
                viewFragment = bgFragment;
            } else if (list.get(i).tips > 0) {
                viewFragment = new ImageViewFragment(context, onItemClick,
                        getDataImageTab(list.get(i)),
                        1, i);
            } else {
                viewFragment = new ImageViewFragment(context, onItemClick,
                        getDataColorTab(list.get(i)), 2, i);
            }
            listHash.put(key, viewFragment);
        }

        // Color pages re-sync their highlighted entry each time they are requested.
        if (list.get(i).tips < 0)
            notifySelected(i);
        return viewFragment;
    }


    /**
     * Builds the color page's entries; on any read or parse failure the exception is only printed,
     * and the entries built up to that point are returned.
     */
    private ArrayList<DataNode> getDataColorTab(LayoutNode layoutNode) {
        ConfigColorFromData objects;
        ArrayList<DataNode> list = new ArrayList<>();
        try {
            String text = ImageInfoLoader.readAssetText(context, layoutNode.nextUrl);
            objects = ConfigColorFromData.objectFromData(text);
            ConfigColorFromData.ItemsBean items1 = objects.getItems();
            List<ConfigColorFromData.ItemsBean.ItemBean> item = items1.getItem();
            item.size();
            for (int i = 0; i < item.size(); i++) {
                ConfigColorFromData.ItemsBean.ItemBean itemBean = item.get(i);
                itemBean.toString();
                DataNode dataNode = new DataNode();
                dataNode.setIcon(itemBean.getIcon());
                dataNode.setLog(itemBean.getLog());
                ArrayList<Integer> color = new ArrayList<>();
                // The color node is always three values in red, green, blue order.
                color.add(itemBean.getColor().getR());
                color.add(itemBean.getColor().getG());
                color.add(itemBean.getColor().getB());
                dataNode.setColorNode(color);
                dataNode.setColorNodes(itemBean.getColors());
                // Scene list, URLs, edit flag and tips come from the items level, so every entry
                // of one page carries the same values.
                dataNode.setSenceNode(items1.getSences());
                dataNode.setPreUrl(items1.getPreurl());
                dataNode.setNextUrl(items1.getNexturl());
                dataNode.setEdit(Boolean.parseBoolean(items1.getEdit()));
                // A non-numeric tips string throws here, which ends the loop and drops this and
                // all later items.
                dataNode.setTips(Integer.parseInt(items1.getTips()));
                dataNode.setType(2);
                list.add(dataNode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return list;
    }
    /**
     * Entries come out in this order: the add entry (background tab only), the asset items, the
     * clear entry when the node allows deletion, then saved background files. Example: a
     * background tab with 3 asset items, delete set and 2 saved files yields 1 + 3 + 1 + 2 = 7
     * entries.
     */
    private ArrayList<DataNode> getDataImageTab(LayoutNode layoutNode) {
        ArrayList<DataNode> list = new ArrayList<>();
        ConfigImageFromData objects;
        DataNode dataNode;
        ArrayList<Integer> color;
        if (layoutNode.tips == 0) {
            dataNode = getDataNode(layoutNode);
            dataNode.setType(1);
            dataNode.setLog("icon/f_add_dir.png");//加图片icon/f_add_dir.png
            dataNode.setIcon("my_wp_add1");
            list.add(dataNode);
        }
        // The people tab returns the people list alone, so any add entry built above is discarded.
        if (layoutNode.key.equals("people")) {
            return getAddedPeopleList(layoutNode);
        }
        try {
            String dataTabUrl = layoutNode.nextUrl;
            String text = ImageInfoLoader.readAssetText(context, dataTabUrl);
            if (text.contains("body")) {
                text.length();
            }
            objects = ConfigImageFromData.objectFromData(text);
            List<ConfigImageFromData.ItemsBean> items = objects.getItems();
            items.size();
            for (int i = 0; i < items.size(); i++) {
                ConfigImageFromData.ItemsBean itemsBean = items.get(i);
                dataNode = getDataNode(layoutNode);
                color = new ArrayList<>();
                color.addAll(itemsBean.getColor());
                dataNode.setLog(itemsBean.getLog());
                dataNode.setIcon(itemsBean.getIcon());
                dataNode.setTips(itemsBean.getTips());
                // Concatenating with "" lets a Boolean, a String or null all be compared against
                // "true"; null counts as unlocked.
                dataNode.setLock("true".equals("" + itemsBean.getIslock()));
                dataNode.setType(1);
                dataNode.setColorNode(color);
                dataNode.setDelete(objects.isDelete());
                // Logs the caller has unlocked override the asset's lock flag.
                if (listUnLock != null && listUnLock.contains(itemsBean.getLog())) {
                    dataNode.setLock(false);
                }
                if (text.contains("face")) {
                    dataNode.toString();
                }
                List<ConfigImageFromData.ItemsBean.ItemBean> item = itemsBean.getItem();
                // Items with sub-items get them as nested DataNodes, which copy the tab's settings
                // rather than the parent item's log.
                if (item != null && item.size() > 0) {
                    ArrayList<DataNode> dataNodes = new ArrayList<>();
                    for (int j = 0; j < item.size(); j++) {
                        ConfigImageFromData.ItemsBean.ItemBean itemBean = item.get(j);
                        color = new ArrayList<>();
                        color.addAll(itemBean.getColor());
                        DataNode subNode = getDataNode(layoutNode);
                        subNode.setIcon(itemBean.getIcon());
                        subNode.setTips(itemBean.getTips());
                        subNode.setColorNode(color);
                        subNode.setEdit(itemBean.isEdit());
                        subNode.setType(1);
                        subNode.setDelete(objects.isDelete());
                        dataNodes.add(subNode);
                    }
                    dataNode.setDataNode(dataNodes);
                }
                list.add(dataNode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Appended after the catch, so the clear entry is present even when the asset failed to
        // load.
        if (layoutNode.delete) {
            dataNode = getDataNode(layoutNode);
            dataNode.setLog("icon/clear.png");
            dataNode.setDelete(false);
            dataNode.setType(1);
            list.add(dataNode);
        }
        if (layoutNode.tips == 0) {
            list.addAll(getAddedBgList(layoutNode));
        }
        list.size();
        return list;
    }
    /**
     * Base node carrying the tab's settings; type is 2 for color tabs (negative tips) and 1
     * otherwise, and callers overwrite fields as needed.
     */
    private DataNode getDataNode(LayoutNode layoutNode) {
        DataNode node = new DataNode();
        node.setNextUrl(layoutNode.nextUrl);
        node.setEdit(layoutNode.edit);
        node.setTips(layoutNode.tips);
        node.setDeleteAdd(layoutNode.delete);
        node.setType(layoutNode.tips < 0 ? 2 : 1);
        return node;
    }
    private ArrayList<DataNode> getAddedBgList(LayoutNode tips) {
        ArrayList<DataNode> tipList = new ArrayList<>();
        // The folder is created if absent, so the listing below finds an empty folder rather than
        // a missing one.
        String bgDirPath = ImageLoader.getBgDirPath(context);
        if (!new File(bgDirPath).exists()) {
            new File(bgDirPath).mkdirs();
        }
        // listFiles gives no guaranteed order, so saved backgrounds may appear in any sequence.
        File[] files = new File(bgDirPath).listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                DataNode bgTip = getDataNode(tips);
                bgTip.setLog(files[i].getPath());
                bgTip.setIcon(files[i].getPath());
                bgTip.setType(1);
                // The "addBg" marker distinguishes user files from asset entries of the same tab.
                bgTip.setNextUrl("addBg");
                tipList.add(bgTip);
            }
        }
        return tipList;
    }
    /**
     * Rebuilds page 0 in place with the current people list; it assumes position 0 is the people
     * tab and that its page is an ImageViewFragment, otherwise the cast fails.
     */
    public void flushPs() {
        ArrayList<DataNode> addedPeopleList = getAddedPeopleList(list.get(0));
        // getItem returns the cached page, or creates and caches one if page 0 has not been built
        // yet.
        ImageViewFragment fragment = (ImageViewFragment) getItem(0);
        fragment.dataList.clear();
        fragment.dataList.addAll(addedPeopleList);
        fragment.refresh();
    }
    /**
     * The list starts with a single add-people entry followed by one entry per file under myFace,
     * all marked with setPs(true) and "addPeople".
     */
    private ArrayList<DataNode> getAddedPeopleList(LayoutNode tips) {
        ArrayList<DataNode> tipList = new ArrayList<>();
        DataNode dataNodeAdd = getDataNode(tips);
        dataNodeAdd.setLog("icon/add_ps.png");
        dataNodeAdd.setIcon("icon/add_ps.png");
        dataNodeAdd.setType(1);
        dataNodeAdd.setNextUrl("addPeople");
        dataNodeAdd.setPs(true);
        tipList.add(dataNodeAdd);
        String[] files = iniSourse();
        if (files != null) {
            int length = files.length;
        }
        // iniSourse returns an empty array rather than null when the folder cannot be listed, so
        // this loop is safe to run.
        for (int i = 0; i < files.length; i++) {
            DataNode dataNode = getDataNode(tips);
            dataNode.setLog(files[i]);
            dataNode.setIcon(files[i]);
            dataNode.setType(1);
            dataNode.setNextUrl("addPeople");
            dataNode.setPs(true);
            tipList.add(dataNode);
        }
        return tipList;
    }

    /**
     * Returns the full paths of the files in the myFace folder, sorted by the comparator below.
     */
    public String[] iniSourse() {
        String filesDirPath = ImageLoader.getFilesDirPath(context);
        String path = filesDirPath + "/myFace";
        File file = new File(path);
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return new String[0];
        }
        String[] temps = new String[fileList.length];
        String[] uri = new String[fileList.length];
        for (int i = 0; i < fileList.length; i++) {
            uri[i] = fileList[i].getPath();
            temps[i] = "Icon " + i;
        }
        // orders the paths by the number formed from their digits, highest first
        Arrays.sort(uri, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                Double n1, n2;
                try {
                    // Everything but digits, plus and minus signs is stripped from the whole path,
                    // folders included. Example: ".../a12.png" and ".../a3.png" become 12 and 3,
                    // and 3 - 12 = -9 puts a12 first.
                    n1 = Double.parseDouble(o1.replaceAll("[^-+\\d]", ""));
                    n2 = Double.valueOf(Double.parseDouble(o2.replaceAll("[^-+\\d]", "")));
                } catch (Exception e) {
                    // Paths that yield no parsable number compare as greater, with no consistent
                    // ordering among them.
                    return 1;
                }
                // The difference is truncated to int, so numbers less than 1 apart compare as
                // equal.
                return (int) (n2 - n1);
            }
        });
        return uri;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged
        // and reattach it.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    /**
     * Appends a newly saved background to the background page. It requires bgFragment to exist and
     * its list to be non-empty, because the first entry supplies the edit flag and tips.
     */
    public void addBgData(String file) {
        DataNode node = new DataNode();
        node.setNextUrl(bgFragment.dataList.get(0).getNextUrl());
        node.setEdit(bgFragment.dataList.get(0).getEdit());
        node.setTips(bgFragment.dataList.get(0).getTips());
        node.setDelete(false);
        node.setType(1);
        node.setLog(file);
        node.setIcon(file);
        // The nextUrl copied above is replaced here, so the new entry is marked as a user
        // background.
        node.setNextUrl("addBg");
        bgFragment.dataList.add(node);
        bgFragment.adapter.notifyDataSetChanged();
    }

    public void setListUnLock(ArrayList<String> listUnLock) {
        this.listUnLock = listUnLock;
    }

    /**
     * Highlights, on a color page, the entry matching the first avatar item whose scene position
     * equals the page's; it selects -1 when no item matches, and does nothing while listIvInfo is
     * null.
     */
    private void notifySelected(int pos) {
        ImageViewFragment fragment = listHash.get(list.get(pos).key);
        if (fragment == null || listIvInfo == null) return;
        int selected = -1;
        for (int i = 0; i < listIvInfo.size(); i++) {
            if (listIvInfo.get(i).sencePos != fragment.getSencePos()) continue;
            selected = fragment.findIndex(listIvInfo.get(i).Filename);
            break;
        }
        fragment.getAdapter().setSelect(selected);
    }

    public Boolean getIsColor(int pos) {
        // True for color tabs once getItem has rewritten their key.
        return list.get(pos).key.contains("color");
    }

    public int getLayer(int pos) {
        return list.get(pos).layer;
    }

    /**
     * Runs in two passes: the first selects at most one entry per page, and the second clears the
     * selection on every page that the first pass did not mark. getItem is called for every
     * position, so all pages get created and cached.
     */
    public void setSelecteds(ArrayList<AvatarItem> ivInfo) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Fragment item = getItem(i);
            // Pages with a negative layer are left untouched by both passes.
            if (getLayer(i) < 0 || !(item instanceof ImageViewFragment))
                continue;

            Boolean isSelected = false;
            ImageViewFragment fragment = (ImageViewFragment) getItem(i);
            PuzzleViewAdapter adapter = fragment.getAdapter();
            // Pages with no entries are skipped here, so the second pass resets them to -1.
            if (adapter.getCount() < 1) continue;
            DataNode node = (DataNode) adapter.getItem(0);
            // The first entry's scene list stands for the whole page, since color entries all
            // share it.
            List<Integer> senceNode = node.getSenceNode();


            for (int j = 0; j < ivInfo.size(); j++) {
                AvatarItem info = ivInfo.get(j);
                // A match on tab position takes priority and selects by file name; failing that,
                // the first item whose scene position is in the page's scene list selects by
                // color.
                if (!isSelected && i == info.tabPos) {
                    isSelected = true;
                    fragment.getAdapter().setSelect(info.getFilename());
                    fragment.getAdapter().notifyDataSetChanged();
                    fragments.add(item);
                }
                if (!isSelected && senceNode != null && senceNode.contains(info.sencePos)) {
                    isSelected = true;
                    fragment.getAdapter().setSelect(info.getColorTo(), info.getColorTos(), info.getSencePos());
                    fragment.getAdapter().notifyDataSetChanged();
                    fragments.add(item);
                }
            }

        }
        for (int i = 0; i < list.size(); i++) {
            Fragment item = getItem(i);
            if (fragments.contains(item)) continue;
            if (getLayer(i) < 0 || !(item instanceof ImageViewFragment))
                continue;
            ImageViewFragment fragment = (ImageViewFragment) getItem(i);
            fragment.getAdapter().setSelect(-1);
            fragment.getAdapter().notifyDataSetChanged();
        }
        fragments.clear();
    }
}
