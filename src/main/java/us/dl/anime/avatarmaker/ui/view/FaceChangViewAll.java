/*
 * Adds to the first editor's compositor a background layer, its own hue-recolour list, and a draw
 * order that lifts listed sences above all others. onClick tests the touch point against the
 * layers from the top down and remembers the hit in clickedLayer. deleteClickSence then removes
 * that layer and the matching entries of NorriFen2.selectedItems, so it needs a preceding onClick
 * that returned true.
 */
package us.dl.anime.avatarmaker.ui.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.AvatarItem;
import app.util.CommonUtil;
import us.dl.anime.avatarmaker.ui.activity.NorriFen2;

/**
 * The compositor of the second editor: FaceChangView plus a background on sence 0, sences drawn
 * on top of all others (listTabSenceOnLast), and picking a layer under a touch point to drag or
 * delete it.
 */
public class FaceChangViewAll extends FaceChangView {
    // This editor's own lists: its config is read apart from the first editor's.
    public static List<Integer> hsbSencesAll;
    public static List<Integer> sencesOnLast;

    // The layer found by the last onClick, null when it found none.
    public Layer clickedLayer;

    /**
     * minSide is not used; the canvas keeps the parent's fixed size.
     */
    public FaceChangViewAll(Context context, int minSide) {
        super(context);
    }

    public static void setInitSencePos(List<Integer> sencePosYanBai, List<Integer> sencePosYanZhu,
                                       List<Integer> sencePosAndColoursImage, List<Integer> listFairbChange,
                                       List<Integer> listFairbChangeHsb, List<Integer> listTabSenceOnLast) {
        // This hides the parent's setInitSencePos with an extra parameter and fills only this
        // class's lists, so the first editor's hsbSences stay as they were.
        hsbSencesAll = listFairbChangeHsb;
        sencesOnLast = listTabSenceOnLast;
    }

    /**
     * Puts the image (an asset or a file path) on sence 0. It belongs to no tab, so it is never
     * dragged.
     */
    public void setBackground(String path) {
        // tabPos -1 matches no tab, so getSence, the drag methods and onClick all pass over it. A
        // null colorFrom makes recolor keep its colours. Sence 0 sorts lowest, so it is drawn
        // first unless listed in sencesOnLast.
        layers.put(0, new Layer(path, CommonUtil.getPartBitmap(context, path), null, 0, -1, 0));
        Draw();
    }

    /**
     * True when a layer of tab tabPos lies under the point (x, y) of the shown view; that layer is
     * the one deleteClickSence removes.
     */
    public boolean onClick(int tips, int tabPos, float x, float y) {
        float cx = toCanvasX(x);
        float cy = toCanvasY(y);
        List<Layer> order = getDrawOrder();
        clickedLayer = null;
        // Walks back from the last-drawn layer, so the topmost layer under the point wins. Only
        // its rectangle is tested, so a transparent corner of an image still counts as a hit.
        for (int i = order.size() - 1; i >= 0; i--) {
            Layer layer = order.get(i);
            if (layer.tabPos == tabPos && getRect(layer).contains(cx, cy)) {
                clickedLayer = layer;
                return true;
            }
        }
        return false;
    }

    /**
     * Also drops the editor's selected items of that sence, so the state it saves and restores
     * loses the layer too.
     */
    public void deleteClickSence() {
        layers.remove(clickedLayer.sencePos);
        Iterator<AvatarItem> items = NorriFen2.selectedItems.iterator();
        while (items.hasNext()) {
            // Every selected item on that sence is dropped, not just the first.
            if (items.next().sencePos == clickedLayer.sencePos) {
                items.remove();
            }
        }
        clickedLayer = null;
        Draw();
    }

    @Override
    public List<Integer> getHsbSences() {
        return hsbSencesAll;
    }

    @Override
    public List<Layer> getDrawOrder() {
        List<Layer> order = new ArrayList<>();
        List<Layer> last = new ArrayList<>();
        for (Layer layer : layers.values()) {
            // A null list leaves the plain ascending order; listed sences keep their ascending
            // order among themselves, after all the others.
            if (sencesOnLast != null && sencesOnLast.contains(layer.sencePos)) {
                last.add(layer);
            } else {
                order.add(layer);
            }
        }
        order.addAll(last);
        return order;
    }
}
