/*
 * Process-wide static helpers and state: a foreground check against the running process list, a
 * large set of mutable static fields that any code can read and overwrite, and decryptValue, which
 * maps blank or "0" input to an empty string and hands any other text to usdec.usOP2.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import us.dl.anime.avatarmaker.app.BaseApplication;
import us.roy.may.usdec;

public class AppUtil {

	/**
	 * Scans the running processes for the one named like this package; the result is true only
	 * when its importance is IMPORTANCE_FOREGROUND on every SDK level, and false when no process
	 * matches.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list= am.getRunningAppProcesses();
		for(ActivityManager.RunningAppProcessInfo appInfo: list) {

			if (appInfo.processName.equals(context.getPackageName())) {
				// 100：前台进程的 importance 值
				if (Build.VERSION.SDK_INT >= 26) {
					return appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}

				if (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				} else {
					return false;
				}
			}

		}
		return false;
	}

	/**
	 * Shared mutable state with no synchronization; readers see these defaults (zeros, empty
	 * strings, true switches) until something assigns them.
	 */
	public static long lastTimeMillis;
	public static long interstitialLoadedTime;
	public static int count;
	public static int index;
	public static boolean enabled = true;
	public static boolean showEnabled = true;
	public static boolean loadEnabled = true;
	public static long timeMillis;
	public static long intervalMillis;
	public static long delayMillis;
	public static long timeoutMillis;
	public static long durationMillis;
	public static String name = "";
	public static String versionName = "";
	public static String packageName = "";
	public static int versionCode;
	public static int maxCount;
	public static int retryCount;
	public static String text = "";
	public static String title = "";
	public static String content = "";
	public static String extra = "";
	public static boolean started;
	public static int position;
	public static long elapsedMillis;
	public static boolean finished;
	// Ad switches set from the stored ads status: bit 1 turns off first (banner), bit 2 second
	// (interstitial), bit 4 third (rewarded).
	public static boolean firstAdsEnabled = true;
	public static boolean secondAdsEnabled = true;
	public static boolean thirdAdsEnabled = true;
	public static boolean skipFirstLotteryAd;
	public static boolean nonPersonalizedAds;
	public static long interstitialShowCount;
	public static long bannerShowCount;
	public static long interstitialSwitchCount;
	public static long interstitialSwitchAllCount;
	public static long activitySwitchCount;
	public static int indexA;
	public static int bannerClicksSinceLoad;
	public static int interstitialClicksSinceShow;
	public static long interstitialShownAt;
	public static String androidId;
	public static String defaultDeviceId;
	public static String osName = "android";

	/**
	 * Null or empty input returns "", as does the exact text "0": decryptValue(ctx, "0") gives ""
	 * without calling usdec.usOP2, while any other non-empty text is returned as usdec.usOP2
	 * produces it.
	 */
	public static String decryptValue(Context ctx, String str) {
		if (!TextUtils.isEmpty(str)) {
			if (str.equalsIgnoreCase("0")) {
				return "";
			}
			Boolean adsInvalidClicked = BaseApplication.adsInvalidClicked;
			String value = usdec.usOP2(ctx, str);
			return value;
		}
		return "";
	}
}
