/*
 * Static helpers with no shared state: images are decoded with BitmapFactory from assets or files,
 * files are byte-copied, and URLs are percent-encoded. Read and write failures are printed and
 * swallowed rather than thrown.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small helpers for images, files and ids.
 */
public class CommonUtil {

    /**
     * The image in the assets at assetPath, or null when it can't be read.
     */
    public static Bitmap getAssetBitmap(Context context, String assetPath) {
        // try-with-resources closes the asset stream even when decoding fails; decodeStream also
        // gives null for data that isn't an image.
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A part's cell image: a file when log is an absolute path (saved backgrounds and faces),
     * otherwise an asset.
     */
    public static Bitmap getPartBitmap(Context context, String log) {
        // log must not be null. "/data/x/bg1.png" is read from storage, "bg/bg1.png" from the
        // assets.
        if (log.startsWith("/")) {
            return BitmapFactory.decodeFile(log);
        }
        return getAssetBitmap(context, log);
    }

    /**
     * Copies src to dest, creating dest's folder first.
     */
    public static void copyFile(File dest, File src) {
        // dest must have a parent folder in its path. On an IOException the copy stops where it
        // failed, so dest may hold only part of src.
        dest.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The device's ANDROID_ID.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The url with spaces and other characters Uri.parse can't take percent-encoded; its
     * separators and existing escapes are kept.
     */
    public static String encodeUrl(String url) {
        // The allowed set keeps these characters, "%" included so an existing "%20" isn't encoded
        // again; "a b.png" becomes "a%20b.png".
        return Uri.encode(url, ":/?#[]@!$&'()*+,;=%~");
    }
}
