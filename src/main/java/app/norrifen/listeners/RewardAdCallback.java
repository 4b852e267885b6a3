package app.norrifen.listeners;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import us.dl.anime.avatarmaker.ui.activity.NorriFen1;

// NorriFen1 奖励激励视频回调
public class RewardAdCallback extends FullScreenContentCallback {

    public final NorriFen1 activity;

    public RewardAdCallback(NorriFen1 activity) {
        this.activity = activity;
    }

    /**
     * rewardedAd is cleared because a shown ad is used up. The unlock dialog appears only if a
     * reward arrived after the show reset rewardEarned.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        // 玩家关闭广告后，显示插页式广告
        // 清空已用过的激励广告
        activity.rewardedAd = null;
        activity.showInterstitialAd();
        if (activity.rewardEarned) {
            NorriFen1.playClickAndApply(activity);
            activity.showUnlockDialog();
        }
        activity.logFirebaseEvent(3,"rewarded_closed",null);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // 广告显示失败，清空激励广告
        activity.rewardedAd = null;
    }

    /**
     * Clearing rewardEarned on show means only a reward earned during this showing counts at close.
     */
    @Override
    public void onAdShowedFullScreenContent() {
        // 广告已显示
        // 重置奖励标志
        activity.rewardEarned = false;
        // 记录打开时间
        activity.rewardedOpenTime = System.currentTimeMillis();
        activity.logFirebaseEvent(3,"rewarded_completed",null);
    }
}
