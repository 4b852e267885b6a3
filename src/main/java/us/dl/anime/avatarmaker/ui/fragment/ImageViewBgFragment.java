/*
 * Reuses the page built by ImageViewFragment and adds a long-press handler to its grid. Only cells
 * whose nextUrl is "addBg" react. The dialog's OK button hands the fragment and the cell to
 * DeleteBgClickListener, and Cancel just closes the dialog.
 */
package us.dl.anime.avatarmaker.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import app.ui.background.DeleteBgClickListener;
import us.dl.anime.avatarmaker.R;
import us.dl.anime.avatarmaker.gson.DataNode;

/**
 * The background page. A long press on a saved background (nextUrl "addBg") asks whether to
 * delete it; OK deletes the file and the cell.
 */
public class ImageViewBgFragment extends ImageViewFragment {

    public ImageViewBgFragment(Context context, AdapterView.OnItemClickListener onItemClickListener,
                               ArrayList<DataNode> data, int mode, int tabPos) {
        super(context, onItemClickListener, data, mode, tabPos);
    }

    /**
     * The empty constructor the framework needs when it recreates a fragment.
     */
    public ImageViewBgFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the superclass's view to be a GridView.
        GridView gridView = (GridView) super.onCreateView(inflater, container, savedInstanceState);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DataNode node = (DataNode) adapter.getItem(position);
                // Comparing from the literal copes with a null nextUrl; returning false leaves the
                // long press unconsumed for every other cell.
                if (!"addBg".equals(node.getNextUrl())) {
                    return false;
                }
                new AlertDialog.Builder(context)
                        .setMessage(R.string.delete_bg)
                        .setPositiveButton(android.R.string.ok,
                                new DeleteBgClickListener(ImageViewBgFragment.this, node))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                // true marks the long press as handled, so the grid doesn't also treat it as a
                // click.
                return true;
            }
        });
        return gridView;
    }
}
