/*
 * A plain value holder; the constructor takes x, y, w and h in that order, and nothing checks that
 * the size is positive.
 */
package us.dl.anime.avatarmaker.data;

/**
 * Where a part image sits on the avatar canvas: its top-left corner and size, in canvas pixels.
 */
public class ImageInfo {
    public int x;
    public int y;
    public int w;
    public int h;

    public ImageInfo(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
