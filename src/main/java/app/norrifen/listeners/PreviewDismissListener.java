package app.norrifen.listeners;

import android.content.DialogInterface;

import us.dl.anime.avatarmaker.ui.activity.NorriFen1;

// 预览对话框消失监听器 - 用于NorriFen1
public final class PreviewDismissListener implements DialogInterface.OnDismissListener {
    public final NorriFen1 activity;

    public PreviewDismissListener(NorriFen1 activity) {
        this.activity = activity;
    }

    /**
     * Clears rewardEarned, so a later rewarded-ad close won't show the unlock dialog again.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.soundPool.play(activity.clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        activity.rewardEarned = false;
    }
}
