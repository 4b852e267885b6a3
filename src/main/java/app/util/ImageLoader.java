package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.github.piasy.biv.view.BigImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageLoader {

    public static int sdkVersion = Build.VERSION.SDK_INT;// 获取版本号

    public static void loadImage(String path, ImageView img) {
        Context context = img.getContext();
        d.f.b.b.b.a requestOptions = new d.f.b.b.b.a(context);

        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            if (path.contains(img.getContext().getPackageName())) {
                if (path.startsWith("content:")) {
                    requestOptions.d_3 = path;
                } else if (!new File(path).exists()) {
                    Log.e("imageloader", "文件不存在");
                } else {
                    requestOptions.c = path;
                    if (path.contains("gif")) {
                        requestOptions.e = true;
                    }
                }
            } else {
                requestOptions.d_3 = "file:///android_asset/" + path;
            }
        }else {
            requestOptions.b = path;
            if (path.contains("gif")) {
                requestOptions.e = true;
            }
        }

        requestOptions.f = img;

        d.f.b.b.b request = new d.f.b.b.b(requestOptions);
        d.f.a.b loader = (d.f.a.b) d.f.b.b.a.c;
        View target = request.f;
        int i = 0;
        if (target instanceof BigImageView) {
            // BigImageView：先把图片下载为文件再显示
            BigImageView bigImageView = (BigImageView) target;
            Log.e("builduri:", "url: " + request.b + " ---filepath:" + request.c + "--content:" + request.d_3);
            Uri uri;
            if (!TextUtils.isEmpty(request.b)) {
                uri = Uri.parse(d.e.b.b.q.c_2.k(request.b));
            } else {
                File file;
                if (!TextUtils.isEmpty(request.c) && (file = new File(request.c)).exists()) {
                    uri = Uri.fromFile(file);
                } else if (!TextUtils.isEmpty(request.d_3)) {
                    String content = request.d_3;
                    uri = Uri.parse(!content.startsWith("content") ? "content://" + content : content);
                } else {
                    uri = null;
                }
            }
            Uri emptyUri = Uri.EMPTY;
            if ((bigImageView.v = uri.toString()).startsWith("file:///")) {
                bigImageView.a();
                bigImageView.b(new File(bigImageView.v.substring(8)));
            } else if (bigImageView.o.containsKey(bigImageView.v)) {
                Log.e("dd", "mTempImages.containsKey(this.url),show content");
                bigImageView.b(bigImageView.o.get(bigImageView.v));
            } else {
                bigImageView.a();
                d.f.a.c.b bigImageLoader = (d.f.a.c.b) bigImageView.n;
                d.b.a.j requestManager = bigImageLoader.a;
                d.b.a.b uriRequest = requestManager.b(Uri.class);
                uriRequest.q = uri;
                uriRequest.s = true;
                d.f.a.c.a downloadTarget = new d.f.a.c.a(bigImageLoader, uri);
                Class fileClass = File.class;
                d.b.a.j.a optionsApplier = uriRequest.G;
                d.b.a.d_2 fileRequest = new d.b.a.d_2<>(fileClass, uriRequest, uriRequest.E, InputStream.class, File.class, optionsApplier);
                d.b.a.o.k.i.e_2 transcoder = d.b.a.o.k.i.e_2.a;
                d.b.a.r.b dataProvider = fileRequest.l.a(fileRequest.F, File.class);
                d.b.a.r.e_2 loadProvider = new d.b.a.r.e_2<>(fileRequest.E, transcoder, dataProvider);
                d.b.a.c_2 downloadRequest = new d.b.a.c_2<>(loadProvider, File.class, fileRequest);
                downloadRequest.w = d.b.a.h.LOW;
                downloadRequest.B = d.b.a.o.i.b.SOURCE;
                downloadRequest.x = false;
                downloadRequest.b(downloadTarget);
            }
        } else {
            d.b.a.b imageRequest = loader.a(request, d.b.a.e_2.f(request.a()));
            if (imageRequest != null) {
                if (request.c() > 0 && request.b() > 0) {
                    imageRequest.j(request.c(), request.b());
                    Log.e("glideloader:", "to overrided-w:" + request.c() + "--h:" + request.b());
                }
                ArrayList list = new ArrayList<>();
                if (list.size() > 0) {
                    d.b.a.o.g[] transformations = new d.b.a.o.g[list.size()];
                    for (; i < list.size(); i++) {
                        transformations[i] = (d.b.a.o.g) list.get(i);
                    }
                    imageRequest.i(transformations);
                }
                View targetView = request.f;
                if (targetView instanceof ImageView) {
                    ImageView imageView = (ImageView) targetView;
                    d.f.a.a imageTarget = new d.f.a.a(loader, imageView, request, imageView);
                    imageRequest.y = d.b.a.s.f.e_2.b;
                    imageRequest.b(imageTarget);
                }
            }
        }

    }

    @RequiresApi(api = 23)
    public static int getColorCompat(Context context, int color) {
        if (sdkVersion < Build.VERSION_CODES.M) {
            return context.getResources().getColor(color);

        } else {
            return context.getColor(color);

        }

    }

    public static String getFilesDirPath(Context context) {
        File localFile = context.getExternalFilesDir(null);
        if (localFile == null)
            localFile = context.getFilesDir();
        return localFile.getPath();
    }

    // bg路径

    public static String getBgDirPath(Context context) {
        File localFile = context.getExternalFilesDir(null);
        if (localFile == null)
            localFile = context.getFilesDir();
        return localFile.getPath() + "/icon/icon/bg";
    }


    public static Boolean saveBitmapPng(Bitmap bm, String filePath) {
        try {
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
        if (newBM.hashCode() != origin.hashCode()) {
            origin.recycle();
        }
        return newBM;
    }

}
