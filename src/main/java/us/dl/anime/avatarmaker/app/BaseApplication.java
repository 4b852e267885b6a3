/*
 * Sets up the process at launch: the ad SDK, the app open ad manager, boot and install timestamps
 * in preferences, and ad switches taken from the last stored status. A background thread then
 * fetches a fresh status from a server, and that status overwrites the switches. requestAdsConfig
 * posts device, OS and package values, and parseAdsStatus takes the number after the last
 * "AdsStatus:" tag. The number is stored, and applyAdsFlags turns its low bits 1, 2 and 4 into
 * three disable switches in AppUtil. Image loaders, screen scaling, LitePal and the tracker are
 * set up last, and memory callbacks are passed to Glide.
 */
package us.dl.anime.avatarmaker.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import com.bumptech.glide.Glide;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.yuyh.library.imgsel.ISNav;

import shared.tools.common.core.tracking.logging.ActivityLogger;

import app.common.base.core.looper.AppTracker;
import app.common.base.core.looper.ScreenAdapter;
import app.util.AppUtil;
import app.util.CommonUtil;
import app.util.SharedPrefsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.litepal.LitePal;

import us.dl.anime.avatarmaker.AppOpenManager;

public class BaseApplication extends MultiDexApplication {
    /**
     * Assigned at the start of onCreate, so it is null only before the application object is
     * created.
     */
    public static BaseApplication instance;
    /**
     * Becomes true in onCreate when the stored invalid-click count is 6 or more; nothing in this
     * class sets it back to false.
     */
    public static Boolean adsInvalidClicked = false;
    /**
     * Filled on the background thread started in onCreate, so code on other threads can still see
     * null until that task has run.
     */
    public static String deviceId;
    public static long firstInstalledTime = 0;
    /**
     * Holds the timestamp saved by the previous launch, in milliseconds, or 0 when none was
     * stored; currentBootTime gets this launch's time.
     */
    public static long preBootTime = 0;
    public static long currentBootTime = 0;

    public int cacheSize = 16;
    public ImageLoader imageLoader;

     /**
      * Called from the background task in onCreate. It sends DEVICE_ID, OS_NAME and PG_NAME as
      * POST form parameters, each passed through encodeParam first. The reply is handled later by
      * the callback below.
      */
     public void requestAdsConfig() {
        synchronized (this) {
            Map<String, String> params = new HashMap<>();

            // TextUtils.isEmpty covers both null and "", so either case falls back to
            // AppUtil.defaultDeviceId; the "" + prefix turns a null default into the text "null".
            if (TextUtils.isEmpty(AppUtil.androidId)){
                params.put("DEVICE_ID", encodeParam("" + AppUtil.defaultDeviceId));
            } else {
                params.put("DEVICE_ID", encodeParam("" + AppUtil.androidId));
            }
            params.put("OS_NAME", encodeParam(AppUtil.osName));
            params.put("PG_NAME", encodeParam("" + AppUtil.packageName));


            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key      = entry.getKey();
                String value    = entry.getValue();
            }

            // The endpoint comes from the system property ads.config.url when it is set, otherwise
            // from the default URL given here.
            OkHttpUtils.post().params(params).url(System.getProperty("ads.config.url", "https://ads.example/config/AdsConfig.php"))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // On any request error, status 0 is logged, stored and applied. This turns all
                    // three ad switches back on rather than keeping the previous state.
                    ActivityLogger.logAdsStatus("0");
                    SharedPrefsUtil.putPrefInt(BaseApplication.this, "AdsStatus", 0);
                    applyAdsFlags(0);
                }

                @Override
                public void onResponse(String response, int id) {
                    // Only a well-formed status in the reply changes anything; see parseAdsStatus
                    // for what is ignored.
                    parseAdsStatus(response);
                }
            });

        }
    }

    /**
     * Registers this application with AppTracker; onCreate calls this last.
     */
    public final void initTracker() {
        AppTracker.getInstance().register(this);
    }


    /**
     * The same Glide-backed loader is kept in imageLoader and handed to BigImageViewer. The image
     * selector library gets its own small adapter that loads each path with Glide.
     */
    public final void initImageLoader() {
        GlideImageLoader helper = GlideImageLoader.with(this);
        imageLoader = helper;
        BigImageViewer.initialize(helper);
        ISNav.getInstance().init(new com.yuyh.library.imgsel.common.ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                // Glide crops or fits by the view's ScaleType itself.
                Glide.with(context).load(path).into(imageView);
            }
        });
    }

    /**
     * 解析广告状态配置
     */
    public final void parseAdsStatus(String result) {
        // A null or empty reply is ignored, so the stored status and the switches stay as they
        // were.
        if (!TextUtils.isEmpty(result)) {
            String tag = "AdsStatus:";
            //从后往前寻找
            int index = result.lastIndexOf(tag);
            // lastIndexOf picks the final tag: in "AdsStatus:1 x AdsStatus:6" the text after the
            // second tag, "6", is used. The length check skips a tag at the very end with nothing
            // after it.
            if (index >= 0 && (index+tag.length()) < result.length()) {
                String adsStr = result.substring(index + tag.length()).trim();

                // Only digit-only text of up to nine digits (an int) is applied. For example, "5x"
                // leaves the flags and the stored status unchanged.
                if(Pattern.compile("[0-9]{1,9}").matcher(adsStr).matches()){
                    // At most nine digits keeps the value at 999999999 or less, below the int
                    // maximum, so parseInt cannot overflow here.
                    int adsStatus = Integer.parseInt(adsStr);
                    saveAdsStatus(adsStatus);
                    applyAdsFlags(adsStatus);
                    ActivityLogger.logAdsStatus("" + adsStr);
                }else {
                    // Non-numeric text only logs "0"; nothing is stored or applied in this branch.
                    ActivityLogger.logAdsStatus("0");
                }
            }
        }
    }

    /**
     * 开关控制广告
     */
    public void applyAdsFlags(int adsStatus) {
        // All three switches are reset to enabled first, so each call fully replaces the previous
        // state. For example, status 5 (binary 101) turns off the first and third switches and
        // leaves the second on. Status 0 leaves all three on.
        AppUtil.firstAdsEnabled = true;
        AppUtil.secondAdsEnabled = true;
        AppUtil.thirdAdsEnabled = true;

        boolean bitC = (adsStatus & 8) > 0;
        if ((adsStatus & 4) > 0) {
            AppUtil.thirdAdsEnabled = false;
        }
        if ((adsStatus & 2) > 0) {
            AppUtil.secondAdsEnabled = false;
        }
        if ((adsStatus & 1) > 0) {
            AppUtil.firstAdsEnabled = false;
        }
    }

    /**
     * The value is passed through AppUtil.decryptValue with the application context, and whatever
     * that returns is what gets sent.
     */
    public String encodeParam(final String name) {

        return AppUtil.decryptValue(getApplicationContext(),name);

    }

    /**
     * Written under the key "AdsStatus", which onCreate reads at startup to set the switches
     * before any server reply arrives.
     */
    public void saveAdsStatus(int status) {

        SharedPrefsUtil.putPrefInt(this, "AdsStatus",status);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so any code that reaches BaseApplication.instance during the rest of startup
        // finds it.
        instance = this;

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);

                }
            }
        });

        // AppOpenManager registers itself for activity and process lifecycle callbacks in its
        // constructor, so no reference has to be kept here.
        new AppOpenManager(this);

        // The previous launch's time is read before the current time is written under the same key
        // name, so the old value is captured first.
        preBootTime = getSharedPreferences("ANDROID_UTIL_CODE",0).getLong("preBootThisAPPMS", 0);
        SharedPrefsUtil.putPrefLong(this, "preBootThisAPPMS", currentBootTime = System.currentTimeMillis());

        // On first launch the stored value becomes this launch's time, but firstInstalledTime
        // itself stays 0 until the next launch reads it back.
        firstInstalledTime = getSharedPreferences("ANDROID_UTIL_CODE",0).getLong("firstInstalledAPPMS", 0);
        if(firstInstalledTime == 0){
            SharedPrefsUtil.putPrefLong(this, "firstInstalledAPPMS", currentBootTime );
        }

        // Applies the last stored status right away, or 0 when none is stored (all ads enabled),
        // so the switches are set before the network reply.
        applyAdsFlags(getSharedPreferences("ANDROID_UTIL_CODE", 0).getInt("AdsStatus", 0));

        // A default of -1 means no count is stored; only a count of 6 or more sets the flag.
        int adsInvaildClickedStatus = getSharedPreferences("ANDROID_UTIL_CODE",0).getInt("adsInvaildClickedStatus", -1);
        if (adsInvaildClickedStatus >= 6) {
            adsInvalidClicked = true;
        }

        // A single-thread executor keeps the ID lookup and the request off the main thread, with
        // the request running after the lookup.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                        // The package name must be set before requestAdsConfig runs, because that
                        // method reads it for PG_NAME.
                        deviceId = AppUtil.androidId = CommonUtil.getAndroidId(getApplicationContext());
                        SharedPrefsUtil.putPrefString(BaseApplication.this, "mDEVICE_ID_AndroidId", AppUtil.androidId);
                        AppUtil.packageName = getPackageName();

                    requestAdsConfig();

                } catch (Exception e) {
                    // An exception from either the ID lookup or the request setup is only printed;
                    // the request is not retried.
                    e.printStackTrace();
                }
            }
        });
        // The thread ends once the request is done.
        executor.shutdown();

        // setDataDirectorySuffix exists from API 28 on. It throws if a WebView was already used in
        // this process, and any such error is swallowed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //每个进程有自己的WebView数据目录
            String processName = Application.getProcessName();
            try {
                WebView.setDataDirectorySuffix(processName);
            } catch (Throwable t) {
            }
        }

        ScreenAdapter at = new ScreenAdapter(this, 1080.0F);
        at.apply();
        // LitePal must be initialized before the LitePalSupport records in the bean package are
        // saved or queried.
        LitePal.initialize(this);
        initImageLoader();
        initTracker();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low-memory and trim callbacks are passed on to Glide, with the trim level forwarded
        // unchanged.
        Glide.get(this).onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).onTrimMemory(level);
    }
}
