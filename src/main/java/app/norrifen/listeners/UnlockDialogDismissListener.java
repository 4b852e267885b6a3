package app.norrifen.listeners;

import android.content.DialogInterface;

import us.dl.anime.avatarmaker.ui.activity.NorriFen2;

// 解锁对话框消失监听器 - 用于NorriFen2
public final class UnlockDialogDismissListener implements DialogInterface.OnDismissListener {
    public final NorriFen2 activity;

    public UnlockDialogDismissListener(NorriFen2 activity) {
        this.activity = activity;
    }

    /**
     * Plays the click sound and resets rewardEarned, the flag RewardAdRewardListener sets when a
     * reward is earned.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.soundPool.play(activity.clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        activity.rewardEarned = false;
    }
}
