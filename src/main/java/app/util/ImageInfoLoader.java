/*
 * Loads per-image placement rectangles from a text asset. readAssetText reads the asset and passes
 * it through usdec.usOP, and parseImageInfos splits the result into a name-to-ImageInfo map.
 * getImageInfo looks names up in the static cache, which parseImageInfos itself does not fill.
 */
package app.util;

import android.content.Context;

import androidx.collection.ArrayMap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import us.dl.anime.avatarmaker.app.BaseApplication;
import us.dl.anime.avatarmaker.data.ImageInfo;
import us.roy.may.usdec;

// 读取图片的位置与尺寸信息
public class ImageInfoLoader {


    public Context context;

    public static ArrayMap<String, ImageInfo> cache = new ArrayMap<>();

    public static ImageInfo getImageInfo(String key) {
        ImageInfo imageInfo = cache.get(key);
        // A missing key yields a fresh 0,0,600,600 rectangle on each call; it is not stored in the
        // cache.
        if (imageInfo == null)
            return new ImageInfo(0,0,600, 600);
        return imageInfo;
    }

    public ImageInfoLoader(Context context, String xmlPath) {
        this.context = context;
    }

    public ArrayMap<String, ImageInfo> parseImageInfos(Context context, String infoPath) throws Exception {

        String str = readAssetText(context, infoPath);
        ArrayMap<String, ImageInfo> ret = new ArrayMap<>();

        String[] fields = str.split("\n");

        ImageInfo info;

        int x, y, width, height;
        ImageLoader.getFilesDirPath(this.context);
         // Each line must be "name,x,y,width,height": "a,10,20,300,400" maps a to
         // ImageInfo(10,20,300,400). Fewer than five fields or non-numeric fields throw, and trim
         // strips a trailing carriage return or space from the height only.
         for (int i = 0; i < fields.length; i++) {
            String[] temp = fields[i].split(",");
            x = Integer.parseInt(temp[1]);
            y = Integer.parseInt(temp[2]);
            width = Integer.parseInt(temp[3]);
            height = Integer.parseInt(temp[4].trim());
            info = new ImageInfo(x, y, width, height);
            ret.put(temp[0], info);
        }
        return ret;
    }


    public static String readAssetText(Context context, String name) throws Exception {
        InputStream f = context.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = f.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, len);
        }
        f.close();
        String content = new String(out.toByteArray(), "utf-8");

        String result;
        try {
            Boolean adsInvalidClicked = BaseApplication.adsInvalidClicked;
            // If usOP throws, the raw UTF-8 text is used instead; empty asset content is returned
            // as is.
            result = usdec.usOP(context, content);
        } catch (Exception e) {
            e.printStackTrace();
            result = content;
        }
        return !content.isEmpty() ? result : content;
    }
}
