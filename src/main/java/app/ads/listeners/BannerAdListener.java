/*
 * Tracks the lifecycle of a banner ad on a BaseActivity, writing timings and click counts into the
 * activity's public fields, AppUtil statics, shared preferences and LitePal records. onAdLoaded
 * creates a fresh AdsRecordClicked. When the ads preference, the first-ads switch, the ad limit
 * and recent click totals allow it, it also creates a fresh AdsDataSupport in currentAdsData;
 * otherwise it hides the banner view and asks the activity to reload pending ads. onAdOpened and
 * onAdClosed then update those same objects, so they rely on onAdLoaded having run first, and they
 * skip the update while a record is null.
 */
package app.ads.listeners;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.util.AppUtil;
import app.util.SharedPrefsUtil;

import org.litepal.LitePal;

import us.dl.anime.avatarmaker.base.BaseActivity;
import us.dl.anime.avatarmaker.bean.AdsDataSupport;
import us.dl.anime.avatarmaker.bean.AdsRecordClicked;

public class BannerAdListener extends AdListener {
    /**
     * Holds all banner state in its public fields; the listener keeps no state of its own, so
     * every field it writes is visible to the activity.
     */
    public final BaseActivity activity;

    public BannerAdListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        // Code to be executed when the user clicks on an ad.

        super.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        // Code to be executed when the user is about to return
        // to the app after tapping on an ad.
        super.onAdClosed();
        if (activity.bannerRecord != null) {
            // Closing adds to mAdLeftNum while onAdOpened adds to mAdClickedNum on the same
            // record, so the two counts can be compared per load.
            activity.bannerRecord.setmAdLeftNum(activity.bannerRecord.getmAdLeftNum() + 1);
            activity.bannerRecord.save();
        }

        // Static counter that onAdLoaded resets to 0, so it counts returns from tapped banners
        // since the latest load.
        AppUtil.bannerClicksSinceLoad++;

        long banklickTime = activity.bannerClickTime = System.currentTimeMillis();
        activity.adsClickTimeN = System.currentTimeMillis();
        SharedPrefsUtil.putPrefLong(activity.appContext, "preClickedBannerAdsTime", activity.adsClickTimeN);
        // banklickTime is overwritten with adsClickTimeN, a second currentTimeMillis reading taken
        // just after bannerClickTime; that later value is what becomes the first-click time.
        banklickTime = activity.adsLoadTimeL = activity.adsClickTimeN;

        activity.bannerClickCount++;
        // Same interval scheme as interstitials. The first tap sets bannerFirstClickTime; later taps
        // append the gap from bannerLastClickTime. Taps at 2000 and 7000 give "5000,".
        if (activity.bannerFirstClickTime <= 0) {
            activity.bannerFirstClickTime = banklickTime;
        } else {
            activity.bannerClickIntervalStr = activity.bannerClickIntervalStr +
                    (activity.adsClickTimeN - activity.bannerLastClickTime) + ",";
        }
        // Set after the interval is appended so the next gap is measured from this tap, not the
        // one before it.
        activity.bannerLastClickTime = activity.adsClickTimeN;

        // currentAdsData is replaced only on the tracked path of onAdLoaded; when that path is
        // skipped it keeps whatever it last held, and while null nothing is written.
        if (activity.currentAdsData != null) {
            activity.currentAdsData.setmAdClickedTime(activity.adsLoadTimeL);
            activity.currentAdsData.setmAdFirstClickedTime(activity.bannerFirstClickTime);
            activity.currentAdsData.setmAdClickedNum(activity.bannerClickCount);
            activity.currentAdsData.setmAdClickedIntervalStr(activity.bannerClickIntervalStr);
            activity.currentAdsData.setmAdInvalidFlag(0);
            activity.currentAdsData.setmAdActNameStr(activity.adUnitKey);
            activity.currentAdsData.setmAdOPNamelStr(activity.adTypeLabel);
            activity.currentAdsData.save();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // A new record on every load means the open and close counts below apply only to the
        // current banner.
        activity.bannerRecord = new AdsRecordClicked();
        activity.bannerRecord.setmAdClickedNum(0);
        activity.bannerRecord.setmAdLeftNum(0);
        activity.bannerRecord.setmAdLoadFlag(1);
        activity.bannerRecord.setmAdLoadTime(System.currentTimeMillis());
        // Type 1 marks banners; interstitial records use 2, and the click queries below filter on
        // this value.
        activity.bannerRecord.setmAdtype(1);
        activity.bannerRecord.setmAdInvalidFlag(0);
        activity.bannerRecord.save();

        AppUtil.bannerClicksSinceLoad = 0;
        activity.bannerOpenTime = 0;
        activity.bannerClickTime = 0;
        activity.bannerLoadTime = System.currentTimeMillis();
        AppUtil.bannerShowCount++;
        boolean isAllWebInvalid = false;
        // Tracking needs the AdsStatus pref to be set, AppUtil.firstAdsEnabled to be on and the ad limit
        // not exceeded. If any of these fails, the code falls through and the banner is hidden.
        if (SharedPrefsUtil.getPrefInt(activity.appContext, "AdsStatus", -1) != -1
                && AppUtil.firstAdsEnabled
                && !BaseActivity.hasExceededAdLimit()) {
            // 3600 * 1000 * 24 is 86,400,000 ms, one day, and twice that is 172,800,000; both fit
            // in int before widening to long.
            Long minusClickStatsStr1 = System.currentTimeMillis() - (3600 * 1000 * 24);
            Long minusClickStatsStr2 = System.currentTimeMillis() - (2 * 3600 * 1000 * 24);
            // Banner clicks of the last one and two days decide whether the ad is tracked or hidden
            int aCount1 = LitePal.where("mAdtype = ? AND mAdFirstClickedTime > ? AND mAdClickedNum > ?", "1", minusClickStatsStr1 + "", "1")
                    .count(AdsDataSupport.class);
            int cCount1 = (LitePal.where("mAdFirstClickedTime > ? AND mAdClickedNum > ?", minusClickStatsStr1 + "", "0")
                    .count(AdsDataSupport.class));
            // aCount1 counts banner records first clicked in the last day with two or more clicks;
            // cCount1 counts records of any type clicked at least once in that day. Three banners
            // each tapped twice today give aCount1 = 3 and hide the banner.
            if (aCount1 >= 3 || cCount1 >= 10) {
                isAllWebInvalid = true;
            } else {
                // These sum clicks rather than count records: banner taps of the last day, so
                // three banners tapped twice give 6 and trip the limit.
                int aCount2 = LitePal.where("mAdtype = ? AND mAdFirstClickedTime > ? AND mAdClickedNum > ?", "1", minusClickStatsStr1 + "", "0")
                        .sum(AdsDataSupport.class, "mAdClickedNum", int.class);
                // cCount2 sums clicks of any type whose first click fell between 48 and 24 hours
                // ago, so a busy previous day also hides the banner.
                int cCount2 = LitePal.where("mAdFirstClickedTime > ? AND mAdFirstClickedTime < ? AND mAdClickedNum > ?",
                        minusClickStatsStr2 + "", minusClickStatsStr1 + "", "0")
                        .sum(AdsDataSupport.class, "mAdClickedNum", int.class);
                if (aCount2 >= 6 || cCount2 >= 10) {
                    isAllWebInvalid = true;
                }
            }
            if (!isAllWebInvalid) {
                activity.adsShowTimeM = System.currentTimeMillis();
                activity.bannerDataLoadTime = activity.adsShowTimeM;

                long banloadTime = activity.adsShowTimeM;
                Long iPreShowBannerAdsTime = banloadTime;
                SharedPrefsUtil.putPrefLong(activity.appContext, "preShowBannerAdsTime", iPreShowBannerAdsTime);

                // Saved at once with zero click fields so onAdClosed has a stored row to update.
                activity.currentAdsData = new AdsDataSupport();
                activity.currentAdsData.setmAdtype(1);
                activity.currentAdsData.setmAdLoadTime(activity.bannerDataLoadTime);
                activity.currentAdsData.setmAdLoadFlag(1);
                activity.currentAdsData.setmAdShowTime(activity.adsShowTimeM);
                activity.currentAdsData.setmAdClickedTime(0);
                activity.currentAdsData.setmAdCloseTime(0);
                activity.currentAdsData.setmAdFirstClickedTime(0);
                activity.currentAdsData.setmAdClickedNum(0);
                activity.currentAdsData.setmAdClickedIntervalStr("");
                activity.currentAdsData.setmAdInvalidFlag(0);
                activity.currentAdsData.setmAdActNameStr(activity.adUnitKey);
                activity.currentAdsData.setmAdOPNamelStr(activity.adTypeLabel);
                activity.currentAdsData.save();
                // Clearing the counters keeps taps on the previous banner out of this one's
                // intervals; bannerFirstClickTime 0 sends the next close into the first-click
                // branch.
                activity.bannerClickCount = 0;
                activity.bannerLastClickTime = 0;
                activity.bannerFirstClickTime = 0;
                activity.bannerClickIntervalStr = "";
                // Returning here skips the hiding and reload below, which run only when a check
                // above fails.
                return;
            }
        }
        if (activity.bannerAdView != null) {
            activity.bannerAdView.setVisibility(View.GONE);
        }
        activity.reloadPendingAds();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        if (activity.bannerRecord != null) {
            activity.bannerRecord.setmAdClickedNum(activity.bannerRecord.getmAdClickedNum() + 1);
            activity.bannerRecord.save();
        }
        // bannerOpenTime goes back to 0 on each load, so a nonzero value means this banner has
        // been opened.
        activity.bannerOpenTime = System.currentTimeMillis();

    }
}
