package app.norrifen.listeners;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import us.dl.anime.avatarmaker.ui.activity.NorriFen2;

// NorriFen2 奖励激励视频监听器
public final class RewardAdRewardListener implements OnUserEarnedRewardListener {
    public final NorriFen2 activity;

    public RewardAdRewardListener(NorriFen2 activity) {
        this.activity = activity;
    }

    /**
     * Any reward unlocks the current item. UnlockDialogDismissListener clears rewardEarned again.
     * The two timestamps are separate clock reads and may differ slightly.
     */
    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        rewardItem.getAmount();
        rewardItem.getType();
        

        // 标记已获得奖励
        activity.rewardEarned = true;
        // 记录奖励时间
        activity.rewardedGetTime = System.currentTimeMillis();
        // 记录广告时间
        activity.rewardEarnedTime = System.currentTimeMillis();
        
        // 解锁当前项目
        activity.unlockCurrentItem();
    }
}
