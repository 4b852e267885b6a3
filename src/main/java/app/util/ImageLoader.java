/*
 * Static image helpers: loadImage turns a path into a Uri and shows it with BigImageView or Glide.
 * The directory getters prefer external app storage and fall back to internal storage. The bitmap
 * helpers save PNG files and rescale bitmaps.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.github.piasy.biv.view.BigImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageLoader {

    public static int sdkVersion = Build.VERSION.SDK_INT;// 获取版本号
    public static int flag;

    public static void loadImage(String path, ImageView img) {
        Context context = img.getContext();
        Uri uri;

        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            if (path.contains(img.getContext().getPackageName())) {
                if (path.startsWith("content:")) {
                    uri = Uri.parse(path);
                } else if (!new File(path).exists()) {
                    Log.e("imageloader", "文件不存在");
                    return;
                } else {
                    uri = Uri.fromFile(new File(path));
                }
            } else {
                uri = Uri.parse("file:///android_asset/" + path);
            }
        }else {
            uri = Uri.parse(path);
        }

        View target = img;
        if (target instanceof BigImageView) {
            // BigImageView：先把图片下载为文件再显示
            BigImageView bigImageView = (BigImageView) target;
            Log.e("builduri:", "uri: " + uri);
            if (path.startsWith("http://") || path.startsWith("https://")) {
                // Only remote paths are re-parsed through CommonUtil.encodeUrl before showing;
                // local Uris stay as built above.
                uri = Uri.parse(CommonUtil.encodeUrl(path));
            }
            bigImageView.showImage(uri);
        } else {
            Glide.with(context).load(uri).into(img);
        }

    }

    @RequiresApi(api = 23)
    public static int getColorCompat(Context context, int color) {
        // Below API 23 the color comes from the Resources lookup; from 23 on, from
        // Context.getColor.
        if (sdkVersion < Build.VERSION_CODES.M) {
            return context.getResources().getColor(color);

        } else {
            return context.getColor(color);

        }

    }

    public static String getFilesDirPath(Context context) {
        File localFile = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used then.
        if (localFile == null)
            localFile = context.getFilesDir();
        return localFile.getPath();
    }

    // bg路径

    public static String getBgDirPath(Context context) {
        File localFile = context.getExternalFilesDir(null);
        if (localFile == null)
            localFile = context.getFilesDir();
        // Appends the background folder to the same base as getFilesDirPath; the directory is not
        // created here.
        return localFile.getPath() + "/icon/icon/bg";
    }


    public static Boolean saveBitmapPng(Bitmap bm, String filePath) {
        try {
            // Overwrites any existing file. The quality value 100 has no effect on lossless PNG,
            // and any exception returns false.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath, false));
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        float scaleWidth =  newWidth * 1.0f / origin.getWidth();
        float scaleHeight =  newHeight * 1.0f / origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        // When createBitmap returned a new bitmap, the original is recycled, so callers must use
        // only the returned one afterwards; scaling 200x100 to 400x400 uses factors 2.0 and 4.0.
        if (newBM.hashCode() != origin.hashCode()) {
            origin.recycle();
        }
        return newBM;
    }

}
