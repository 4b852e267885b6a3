/*
 * Dismiss handler for a NorriFen1 dialog that uses the activity's soundPool and clickSoundId; the
 * sound plays once at priority 0, with no loop and at normal rate.
 */
package app.norrifen.listeners;

import android.content.DialogInterface;

import us.dl.anime.avatarmaker.ui.activity.NorriFen1;

public class ChoiceDismissListener implements DialogInterface.OnDismissListener {

    public final NorriFen1 activity;

    public ChoiceDismissListener(NorriFen1 activity) {
        this.activity = activity;
    }

    /**
     * Only plays the click sound. Unlike PreviewDismissListener, it leaves rewardEarned untouched.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.soundPool.play(activity.clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }
}
