/*
 * Keeps the avatar as a TreeMap of layers keyed by sence position, so walking its values gives the
 * bottom-to-top draw order. Adding, deleting, recolouring and moving each change the map or a
 * layer and then call Draw. Draw clears the shared fixed-size bitmap, paints each layer's shown
 * image into getRect, and hands the bitmap to showView. setShowView must run before any of these
 * calls, since Draw uses showView. Recolouring always starts from the untouched source bitmap, so
 * repeated colour changes never pile up. The static hsbSences list, filled by setInitSencePos,
 * chooses how each sence is recoloured.
 */
package us.dl.anime.avatarmaker.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.model.AvatarItem;
import app.util.CommonUtil;
import app.util.ImageInfoLoader;
import us.dl.anime.avatarmaker.data.ImageInfo;

/**
 * The avatar compositor of the first editor. It keeps one layer per sence position, each a part
 * image placed at ImageInfoLoader.getImageInfo(name) plus the layer's moved offset, and draws them
 * in ascending sence order into a getWantW() x getWantH() bitmap shown in the ImageView given to
 * setShowView. Every change redraws.
 */
public class FaceChangView {
    public static final int WANT_W = 600;
    public static final int WANT_H = 600;
    // Colour distance (|dr|+|dg|+|db|) up to which a pixel counts as the part's own colour.
    public static final int NEAR = 120;

    /**
     * Sences recoloured by hue: every pixel takes the new colour's hue and saturation and keeps its
     * brightness relative to the part colour. Other sences only move the pixels near the part
     * colour.
     */
    public static List<Integer> hsbSences;

    public Context context;
    public ImageView showView;
    public Bitmap bitmap;
    public Canvas canvas;
    /**
     * Bitmap filtering smooths the part images as drawBitmap scales them into their target
     * rectangles.
     */
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * One layer per sence; a put on a sence that already has a layer replaces it.
     */
    public TreeMap<Integer, Layer> layers = new TreeMap<>();

    /**
     * A drawn part. shown is source recoloured to colorTo (source itself while colorTo is null).
     * dragX/dragY is the offset of a drag in progress, added to the kept movedX/movedY.
     */
    public static class Layer {
        public String name;
        public int sencePos;
        public int tabPos;
        public long timestamp;
        /**
         * colorFrom and colorTo are [R, G, B]; recolor reads the first three entries of each.
         */
        public List<Integer> colorFrom;
        public List<Integer> colorTo;
        public Bitmap source;
        public Bitmap shown;
        public float movedX, movedY;
        public float dragX, dragY;

        public Layer(String name, Bitmap source, List<Integer> colorFrom, int sencePos, int tabPos, long timestamp) {
            this.name = name;
            this.source = source;
            this.shown = source;
            this.colorFrom = colorFrom;
            this.sencePos = sencePos;
            this.tabPos = tabPos;
            this.timestamp = timestamp;
        }
    }

    public FaceChangView(Context context) {
        this.context = context;
        // The bitmap keeps this size whatever the shown view's size; toCanvasX and toCanvasY
        // convert view distances into it.
        bitmap = Bitmap.createBitmap(WANT_W, WANT_H, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    /**
     * Only listFairbChangeHsb is used; the other sence lists of the tab config change nothing here.
     */
    public static void setInitSencePos(List<Integer> sencePosYanBai, List<Integer> sencePosYanZhu,
                                       List<Integer> sencePosAndColoursImage, List<Integer> listFairbChange,
                                       List<Integer> listFairbChangeHsb) {
        hsbSences = listFairbChangeHsb;
    }

    public static int getWantW() {
        return WANT_W;
    }

    public static int getWantH() {
        return WANT_H;
    }

    public void setShowView(ImageView view) {
        showView = view;
        // Drawing at once makes the view show the layers already in the map.
        Draw();
    }

    /**
     * Puts the part on its sence, replacing the sence's old part. A colour given to the sence
     * earlier stays and is applied to the new part.
     */
    public void addSenceDraw(String filename, List<Integer> colorFrom, int sencePos, int tabPos, long timestamp) {
        // The new layer starts with a zero moved offset, so an offset given to the sence's old
        // part is not carried over.
        Layer layer = new Layer(filename, CommonUtil.getPartBitmap(context, filename), colorFrom, sencePos, tabPos, timestamp);
        Layer old = layers.get(sencePos);
        // Only the colour is carried over, and only when the old layer had one. recolor then
        // applies it to the new source, measured from the new part's own colorFrom.
        if (old != null && old.colorTo != null) {
            layer.colorTo = old.colorTo;
            recolor(layer);
        }
        layers.put(sencePos, layer);
        Draw();
    }

    public void deleteSence(int sencePos, int tabPos) {
        // tabPos is not used; the sence alone picks the layer, and a sence without a layer just
        // redraws.
        layers.remove(sencePos);
        Draw();
    }

    /**
     * The sences drawn from tab tabPos that were not added under timestamp: after a part (and its
     * sub-parts) went in under timestamp these are the tab's stale layers; after the clear cell,
     * which adds nothing, they are all of the tab's layers.
     */
    public ArrayList<Integer> getSence(int tips, int tabPos, long timestamp) {
        ArrayList<Integer> sences = new ArrayList<>();
        for (Layer layer : layers.values()) {
            // tips is not used. Example: after two parts of tab 3 went in under timestamp 100, a
            // tab-3 layer from timestamp 90 is returned and the two from 100 are not.
            if (layer.tabPos == tabPos && layer.timestamp != timestamp) {
                sences.add(layer.sencePos);
            }
        }
        return sences;
    }

    /**
     * True when one of the sences has a layer.
     */
    public boolean containsSences(List<Integer> sences) {
        // Stops at the first sence that has a layer; an empty list gives false.
        for (Integer sence : sences) {
            if (layers.containsKey(sence)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recolours the layers of the given sences from their own colour to colorTo; a null colorTo
     * gives them back their own colours. colorTos and colorFile are not used.
     */
    public void setColors(List<Integer> colorTo, List<List<Integer>> colorTos, String colorFile,
                          List<Integer> sences, int sencePos, int tabPos) {
        // sencePos and tabPos are not used, and sences without a layer are skipped.
        for (Integer sence : sences) {
            Layer layer = layers.get(sence);
            if (layer != null) {
                layer.colorTo = colorTo;
                recolor(layer);
            }
        }
        Draw();
    }

    public void recolor(Layer layer) {
        // Any missing input makes shown the source itself; this is how a null colorTo gives the
        // part its own colours back.
        if (layer.colorTo == null || layer.colorFrom == null || layer.source == null) {
            layer.shown = layer.source;
            return;
        }
        int fr = layer.colorFrom.get(0), fg = layer.colorFrom.get(1), fb = layer.colorFrom.get(2);
        int tr = layer.colorTo.get(0), tg = layer.colorTo.get(1), tb = layer.colorTo.get(2);
        int w = layer.source.getWidth();
        int h = layer.source.getHeight();
        int[] pixels = new int[w * h];
        layer.source.getPixels(pixels, 0, w, 0, 0, w, h);
        // getHsbSences is overridable, so each editor's own list picks the method; a null list
        // sends every sence to the near-colour branch.
        if (getHsbSences() != null && getHsbSences().contains(layer.sencePos)) {
            float[] from = new float[3];
            float[] to = new float[3];
            float[] hsv = new float[3];
            Color.RGBToHSV(fr, fg, fb, from);
            Color.RGBToHSV(tr, tg, tb, to);
            for (int i = 0; i < pixels.length; i++) {
                int a = Color.alpha(pixels[i]);
                // Fully transparent pixels are skipped, so the part's outline never changes.
                if (a == 0) {
                    continue;
                }
                Color.colorToHSV(pixels[i], hsv);
                // Hue and saturation come whole from the new colour, while value moves by the
                // difference between the two colours' values. Example: from value 0.8 to 0.5, a
                // pixel at 0.9 becomes 0.6 and one at 0.2 is clamped to 0.
                hsv[0] = to[0];
                hsv[1] = to[1];
                hsv[2] = Math.max(0f, Math.min(1f, hsv[2] + to[2] - from[2]));
                pixels[i] = Color.HSVToColor(a, hsv);
            }
        } else {
            // Pixels near the part colour move by the same step, so shading around it is kept.
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int a = Color.alpha(p);
                int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
                // Example: part colour (200, 50, 50) to (50, 50, 200). A pixel (180, 40, 60) is 40
                // away, within NEAR, and becomes (30, 40, 210). A pixel (0, 0, 0) is 300 away and
                // is kept.
                if (a == 0 || Math.abs(r - fr) + Math.abs(g - fg) + Math.abs(b - fb) > NEAR) {
                    continue;
                }
                // Alpha is kept; clamp holds each shifted channel in 0..255.
                pixels[i] = Color.argb(a, clamp(r + tr - fr), clamp(g + tg - fg), clamp(b + tb - fb));
            }
        }
        // The result always goes into a new bitmap, so source stays untouched for the next
        // recolour.
        Bitmap shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        shown.setPixels(pixels, 0, w, 0, 0, w, h);
        layer.shown = shown;
    }

    public List<Integer> getHsbSences() {
        return hsbSences;
    }

    public static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * Gives each layer the moved offset of the item on its sence.
     */
    public void setMoveInfo(ArrayList<AvatarItem> items) {
        for (AvatarItem item : items) {
            // Items are matched to layers by sence only. Items on sences without a layer are
            // skipped, and when several items share a sence the last one wins.
            Layer layer = layers.get(item.sencePos);
            if (layer != null) {
                layer.movedX = item.movedX;
                layer.movedY = item.movedY;
            }
        }
        Draw();
    }

    /**
     * Writes each layer's moved offset into the items on its sence.
     */
    public void getMoveInfo(ArrayList<AvatarItem> items) {
        for (AvatarItem item : items) {
            Layer layer = layers.get(item.sencePos);
            if (layer != null) {
                // Only the items change; items on sences with no layer keep the offsets they had.
                item.movedX = layer.movedX;
                item.movedY = layer.movedY;
            }
        }
    }

    /**
     * Shows the layers of tab tabPos dragged by (dx, dy), a distance on the shown view.
     */
    public void setLocationMove(int tips, int tabPos, float dx, float dy) {
        for (Layer layer : layers.values()) {
            if (layer.tabPos == tabPos) {
                // dragX/dragY are replaced, not added to, so each call's offset is taken as the
                // whole drag so far, converted to canvas units.
                layer.dragX = toCanvasX(dx);
                layer.dragY = toCanvasY(dy);
            }
        }
        Draw();
    }

    /**
     * Ends the drag: the layers of tab tabPos keep the offset (dx, dy).
     */
    public void setLocationEnd(int tips, int tabPos, float dx, float dy) {
        for (Layer layer : layers.values()) {
            if (layer.tabPos == tabPos) {
                // The final offset joins the kept movedX/movedY, and the drag offset is reset, so
                // getRect does not count it twice.
                layer.movedX += toCanvasX(dx);
                layer.movedY += toCanvasY(dy);
                layer.dragX = 0;
                layer.dragY = 0;
            }
        }
        Draw();
    }

    // The view shows the canvas stretched to its size (FIT_XY); before layout it counts 1:1.
    public float toCanvasX(float x) {
        // Example: a view 300 px wide showing the 600-wide canvas turns a 30 px drag into 60
        // canvas units.
        return showView.getWidth() > 0 ? x * WANT_W / showView.getWidth() : x;
    }

    public float toCanvasY(float y) {
        return showView.getHeight() > 0 ? y * WANT_H / showView.getHeight() : y;
    }

    /**
     * Where the layer is drawn on the canvas.
     */
    public RectF getRect(Layer layer) {
        // Position and size come from the file name's image info, not from the bitmap, so the
        // image is stretched to info.w x info.h.
        ImageInfo info = ImageInfoLoader.getImageInfo(layer.name);
        float left = info.x + layer.movedX + layer.dragX;
        float top = info.y + layer.movedY + layer.dragY;
        return new RectF(left, top, left + info.w, top + info.h);
    }

    /**
     * The layers in the order they are drawn, bottom first.
     */
    public List<Layer> getDrawOrder() {
        // A copy, in ascending sence order; callers can walk or index it without touching the map.
        return new ArrayList<>(layers.values());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void clear() {
        layers.clear();
        Draw();
    }

    public void Draw() {
        // Clearing first means a removed or moved layer leaves nothing behind on the reused
        // bitmap.
        bitmap.eraseColor(Color.TRANSPARENT);
        for (Layer layer : getDrawOrder()) {
            // A file that is gone (a deleted background or face) has no image.
            if (layer.shown != null) {
                canvas.drawBitmap(layer.shown, null, getRect(layer), paint);
            }
        }
        // The same bitmap object is handed to the view on every redraw.
        showView.setImageBitmap(bitmap);
    }
}
