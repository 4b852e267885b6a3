/*
 * Shows one editor page as a four-column grid of cells. The editor's constructor builds the
 * PuzzleViewAdapter and hands it the cell list, and onCreateView wraps that adapter and the tap
 * listener in a GridView. The editor can later swap the list with setDataList and redraw with
 * refresh. dataList and the adapter must always be given the same list, so changes go through
 * setDataList. getSencePos and findIndex read that list to map the page to a sence and a file name
 * to a cell.
 */
package us.dl.anime.avatarmaker.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import us.dl.anime.avatarmaker.gson.DataNode;
import us.dl.anime.avatarmaker.ui.adapter.PuzzleViewAdapter;

/**
 * One editor page: a grid of the tab's cells (mode 1 parts, mode 2 colours). Taps go to the
 * listener, the editor. The adapter exists from construction on, before the page is shown.
 */
public class ImageViewFragment extends Fragment {
    public Context context;
    public AdapterView.OnItemClickListener onItemClickListener;
    public ArrayList<DataNode> dataList;
    public PuzzleViewAdapter adapter;

    public ImageViewFragment(Context context, AdapterView.OnItemClickListener onItemClickListener,
                             ArrayList<DataNode> data, int mode, int tabPos) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        dataList = data;
        // mode and tabPos go only to the adapter; the fragment itself keeps neither of them.
        adapter = new PuzzleViewAdapter(context, mode, tabPos);
        adapter.setLoadImageList(dataList);
    }

    /**
     * For the fragment manager, which brings back the pages saved with the screen's state. Such a
     * page has no cells: it takes itself away, so the pager builds the page anew from its adapter.
     */
    public ImageViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the editor's constructor sets adapter, so a null here marks a page the fragment
        // manager brought back. Such a page also has a null dataList and context.
        if (adapter == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid is built on the context passed to the constructor, not on the fragment's host.
        GridView gridView = new GridView(context);
        gridView.setNumColumns(4);
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(onItemClickListener);
        return gridView;
    }

    public PuzzleViewAdapter getAdapter() {
        return adapter;
    }

    /**
     * The sence the page's cells go to: the tips of its first cell (a part, the add cell of the
     * background and people pages, or a colour cell), -1 for an empty page.
     */
    public int getSencePos() {
        if (dataList.isEmpty()) {
            return -1;
        }
        // Only the first cell is read. Example: a page whose first cell has tips 5 returns 5,
        // whatever the later cells hold.
        return dataList.get(0).getTips();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public int getDataCount() {
        return dataList.size();
    }

    public void setDataList(ArrayList<DataNode> data) {
        dataList = data;
        // Without this call the adapter would keep showing the old cells while getDataCount and
        // findIndex read the new list.
        adapter.setLoadImageList(dataList);
    }

    /**
     * The position of the cell whose icon is filename, -1 if none.
     */
    public int findIndex(String filename) {
        for (int i = 0; i < dataList.size(); i++) {
            // Calling equals on filename lets a cell with a null icon simply not match. The first
            // match wins when two cells share an icon.
            if (filename.equals(dataList.get(i).getIcon())) {
                return i;
            }
        }
        return -1;
    }
}
