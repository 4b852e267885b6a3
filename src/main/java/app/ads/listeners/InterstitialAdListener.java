/*
 * Records the lifecycle of an interstitial ad into BaseActivity fields, AppUtil statics, shared
 * preferences and LitePal records. onAdLoaded stores load times; onAdOpened creates fresh
 * AdsRecordClicked and AdsDataSupport objects and zeroes the click counters; onAdClicked counts
 * taps and builds the gap string; onAdClosed runs the activity's pending action and writes the
 * gathered click data into lastAdsData. The per-showing counts hold only when calls arrive in the
 * order load, open, clicks, close; InterstitialLoadCallback and InterstitialFullScreenCallback
 * forward load, open and close.
 */
package app.ads.listeners;

import android.app.Activity;
import android.os.Build;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.util.AppUtil;
import app.util.SharedPrefsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import us.dl.anime.avatarmaker.base.BaseActivity;
import us.dl.anime.avatarmaker.bean.AdsDataSupport;
import us.dl.anime.avatarmaker.bean.AdsRecordClicked;

public class InterstitialAdListener extends AdListener {
    public final BaseActivity activity;
    /**
     * Passed to runPendingAction when the ad closes; activity holds the ad state itself.
     */
    public final Activity hostActivity;

    public InterstitialAdListener(BaseActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onAdClicked() {
        // interstitialRecord is created in onAdOpened, so a click before any showing is not
        // counted on a record.
        if (activity.interstitialRecord != null) {
            activity.interstitialRecord.setmAdClickedNum(activity.interstitialRecord.getmAdClickedNum() + 1);
            activity.interstitialRecord.save();
        }

        AppUtil.interstitialClicksSinceShow++;

        long interstitialClickTime = activity.interstitialClickTime = System.currentTimeMillis();
        activity.logFirebaseEvent(2, "int_onadclicked", null);
        // The second currentTimeMillis reading, kept in interstitialAttemptTime, is what drives
        // the first-click time and the gaps.
        interstitialClickTime = activity.interstitialAttemptTime = System.currentTimeMillis();
        activity.interstitialClickCount++;
        // interstitialStartTime holds the previous tap and is 0 after onAdOpened. Taps at 1000,
        // 4000 and 4500 give a first click of 1000 and the string "3000,500,".
        if (activity.interstitialFirstClickTime <= 0) {
            activity.interstitialFirstClickTime = interstitialClickTime;
        } else {
            activity.interstitialClickIntervalStr = activity.interstitialClickIntervalStr +
                    (interstitialClickTime - activity.interstitialStartTime) + ",";
        }
        activity.interstitialStartTime = interstitialClickTime;
    }

    @Override
    public void onAdClosed() {
        activity.interstitialCloseTime = System.currentTimeMillis();
        activity.logFirebaseEvent(2, "int_onadclose", null);
        activity.runPendingAction(hostActivity);
        activity.interstitialDataCloseTime = System.currentTimeMillis();
        // interstitialAttemptTime is 0 when nothing was tapped since opening, so the stored
        // preference and AppUtil.lastTimeMillis keep the earlier click time.
        if (activity.interstitialAttemptTime > 0) {
            Long iPreClickedIntAdsTime = AppUtil.lastTimeMillis = activity.interstitialAttemptTime;
            SharedPrefsUtil.putPrefLong(activity.appContext, "preClickedIntAdsTime", iPreClickedIntAdsTime);
        }
        // Completes the row that onAdOpened saved with zero click fields.
        if (activity.lastAdsData != null) {
            activity.lastAdsData.setmAdClickedTime(activity.interstitialAttemptTime);
            activity.lastAdsData.setmAdCloseTime(activity.interstitialDataCloseTime);
            activity.lastAdsData.setmAdFirstClickedTime(activity.interstitialFirstClickTime);
            activity.lastAdsData.setmAdClickedNum(activity.interstitialClickCount);
            activity.lastAdsData.setmAdClickedIntervalStr(activity.interstitialClickIntervalStr);
            activity.lastAdsData.setmAdInvalidFlag(0);
            activity.lastAdsData.setmAdActNameStr(activity.adUnitKey);
            activity.lastAdsData.setmAdOPNamelStr(activity.adTypeLabel);
            activity.lastAdsData.save();
        }
        // Ad fields of this showing; they are merged into infoMapB further down.
        Map<String, String> infoMapA = new HashMap<>();
        infoMapA.put("ADS_TYPE", "Interstitial");
        infoMapA.put("OP_ACT", "" + activity.adUnitKey);
        infoMapA.put("OP_NAME", "" + activity.adTypeLabel);
        // interstitialDataLoadTime holds the load timestamp set in onAdLoaded.
        infoMapA.put("ADS_LOADED_TIME", "" + activity.interstitialDataLoadTime);
        infoMapA.put("ADS_SHOW_TIME", "" + activity.interstitialShowTime);
        infoMapA.put("ADS_CLICKED_TIME", "" + 0);
        infoMapA.put("ADS_CLOSE_TIME", "" + activity.interstitialDataCloseTime);

        String usBtB = activity.getAppDeviceId();

        String usBtC = activity.getLanguageName();

        String usBtD = "" + activity.getScreenWidth();

        String usBtE = activity.getScreenHeight();

        int usBtF = Build.VERSION.SDK_INT;

        String usBcA = Build.MODEL;

        String usBcB = Build.BRAND;

        String usBcC = "android";

        String usBcD = activity.getAppPackageName();

        long usBcE = System.currentTimeMillis();

        long usBtG = activity.interstitialFirstClickTime;
        int asClic = activity.interstitialClickCount;
        String asStr = activity.interstitialClickIntervalStr;

        Map<String, String> infoMapB = new HashMap<>();
        // Some values pass through AppUtil.decryptValue with the activity while others are stored
        // as plain strings.
        infoMapB.put("DEVICE_ID", AppUtil.decryptValue(activity, usBtB + ""));
        infoMapB.put("LANGUAGE", usBtC + "");
        infoMapB.put("WIDTH", usBtD + "");
        infoMapB.put("HEIGHT", usBtE + "");
        infoMapB.put("SDK_INIT", usBtF + "");
        infoMapB.put("MODEL", AppUtil.decryptValue(activity, usBcA + ""));
        infoMapB.put("BRAND", AppUtil.decryptValue(activity, usBcB + ""));
        infoMapB.put("OS_NAME", AppUtil.decryptValue(activity, usBcC));
        infoMapB.put("PG_NAME", AppUtil.decryptValue(activity, usBcD + ""));
        infoMapB.put("OP_TIME", AppUtil.decryptValue(activity, usBcE + ""));
        infoMapB.put("ADS_FIRST_CLICKED_TIME", usBtG + "");
        infoMapB.put("ADS_CLICKED_NUM", asClic + "");
        // A longer string is cut to its first 511 characters, since substring's end index is
        // exclusive; 600 characters give 511. A null asStr becomes the text "null" through
        // concatenation.
        if (asStr == null || asStr.length() <= 512) {
            infoMapB.put("ADS_CLICKED_INTERVAL_STR", asStr + "");
        } else {
            infoMapB.put("ADS_CLICKED_INTERVAL_STR",
                    asStr.substring(0, 511) + "");
        }
        infoMapB.put("TIME_ZONE", "" + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        infoMapB.put("LOCATION", "" + activity.getCountryCode());
        infoMapB.put("VERSION_CODE",  "" + activity.getVersionCode());
        // Each infoMapA entry is copied; OP_ACT, OP_NAME and ADS_TYPE values pass through
        // decryptValue, the rest go in unchanged, and a shared key replaces the earlier value.
        for (Map.Entry<String, String> entry : infoMapA.entrySet()) {
            final String mKey = entry.getKey();
            final String mVal = entry.getValue();
            if ("OP_ACT".equals(mKey)
                    || "OP_NAME".equals(mKey)
                    || "OP_DETAIL".equals(mKey)
                    || "ADS_TYPE".equals(mKey)) {
                infoMapB.put(mKey, AppUtil.decryptValue(activity, mVal));
            }else{
                infoMapB.put(mKey, mVal);
            }
        }
        infoMapB.put("ADS_REWARDED_STARTED_TIME", "" + 0);
        infoMapB.put("ADS_REWARDED_COMPLETED_TIME", "" + 0);
        infoMapB.put("ADS_REWARDED_GET_REWARDED_TIME", "" + activity.rewardEarnedTime);
        // Cleared after being read so the next close reports 0 unless a reward time is set again.
        activity.rewardEarnedTime = 0;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        long endTimeMillis = System.currentTimeMillis();
        long nDistance = endTimeMillis - activity.interstitialLoadTime;
    }

    @Override
    public void onAdLoaded() {
        // Zeroing the open, click and close times keeps values from an earlier ad out of this one.
        activity.interstitialLoadTime = System.currentTimeMillis();
        activity.interstitialOpenTime = 0;
        activity.interstitialClickTime = 0;
        activity.interstitialCloseTime = 0;
        AppUtil.interstitialLoadedTime = activity.interstitialLoadTime;
        activity.interstitialDataLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onAdOpened() {
        // New records per showing, so counts from a previous showing never carry over.
        activity.interstitialRecord = new AdsRecordClicked();
        activity.interstitialRecord.setmAdClickedNum(0);
        activity.interstitialRecord.setmAdLeftNum(0);
        activity.interstitialRecord.setmAdLoadFlag(1);
        activity.interstitialRecord.setmAdLoadTime(activity.interstitialLoadTime);
        // Type 2 marks interstitials; the banner click queries use type 1.
        activity.interstitialRecord.setmAdtype(2);
        activity.interstitialRecord.setmAdInvalidFlag(0);
        activity.interstitialRecord.save();

        AppUtil.interstitialClicksSinceShow = 0;

        AppUtil.interstitialShownAt = System.currentTimeMillis();
        activity.interstitialOpenTime = System.currentTimeMillis();
        AppUtil.interstitialShowCount++;

        activity.interstitialShowTime = System.currentTimeMillis();
        // These resets make the first tap of this showing take the first-click branch of
        // onAdClicked.
        activity.interstitialClickCount = 0;
        activity.interstitialStartTime = 0;
        activity.interstitialAttemptTime = 0;
        activity.interstitialFirstClickTime = 0;
        activity.interstitialClickIntervalStr = "";

        Long iPrShowIntAdsTime = activity.interstitialShowTime;
        SharedPrefsUtil.putPrefLong(activity.appContext, "preShowIntAdsTime", iPrShowIntAdsTime);

        // Saved with zero clicks so onAdClosed can fill in the click data later.
        activity.lastAdsData = new AdsDataSupport();
        activity.lastAdsData.setmAdtype(2);
        activity.lastAdsData.setmAdLoadTime(activity.interstitialDataLoadTime);
        activity.lastAdsData.setmAdLoadFlag(1);
        activity.lastAdsData.setmAdShowTime(activity.interstitialShowTime);
        activity.lastAdsData.setmAdClickedTime(0);
        activity.lastAdsData.setmAdCloseTime(0);
        activity.lastAdsData.setmAdFirstClickedTime(0);
        activity.lastAdsData.setmAdClickedNum(0);
        activity.lastAdsData.setmAdClickedIntervalStr("");
        activity.lastAdsData.setmAdInvalidFlag(0);
        activity.lastAdsData.setmAdActNameStr(activity.adUnitKey);
        activity.lastAdsData.setmAdOPNamelStr(activity.adTypeLabel);
        activity.lastAdsData.save();
    }
}
