package app.norrifen.listeners;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import us.dl.anime.avatarmaker.ui.activity.NorriFen1;

// NorriFen1 奖励激励视频监听器
public final class Meng1RewardListener implements OnUserEarnedRewardListener {
    public final NorriFen1 activity;

    public Meng1RewardListener(NorriFen1 activity) {
        this.activity = activity;
    }

    /**
     * Any reward unlocks the node. RewardAdCallback checks rewardEarned at close to show the unlock
     * dialog, and PreviewDismissListener clears it.
     */
    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        rewardItem.getAmount();
        rewardItem.getType();
        
        // 标记奖励获取成功
        activity.rewardEarned = true;
        activity.rewardedGetTime = System.currentTimeMillis();
        activity.rewardEarnedTime = System.currentTimeMillis();
        
        activity.unlockNode();
    }
}
