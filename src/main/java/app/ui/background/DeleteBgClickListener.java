/*
 * Dialog click handler that deletes one background: it removes the image file at the node's icon
 * path, drops the node from the fragment's list and refreshes the adapter so the row disappears.
 */
package app.ui.background;

import android.content.DialogInterface;
import android.util.Log;

import java.io.File;

import us.dl.anime.avatarmaker.gson.DataNode;
import us.dl.anime.avatarmaker.ui.fragment.ImageViewBgFragment;

// 实现对图片的删除功能
public class DeleteBgClickListener implements DialogInterface.OnClickListener {
    public final DataNode node;
    public final ImageViewBgFragment fragment;

    public DeleteBgClickListener(ImageViewBgFragment fragment, DataNode node) {
        this.fragment = fragment;
        this.node = node;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list entry is removed even when delete returns false; the delete result is only
        // logged.
        Log.e("delBgData", "del: " + new File(node.getIcon()).delete());
        fragment.dataList.remove(node);
        fragment.adapter.notifyDataSetChanged();
    }
}
