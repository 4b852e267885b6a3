/*
 * Plays the activity's click sound through its SoundPool each time the dialog it is registered on
 * is dismissed: full left and right volume, lowest priority, played once at rate 1.
 */
package app.norrifen.listeners;

import android.content.DialogInterface;

import us.dl.anime.avatarmaker.ui.activity.NorriFen2;

public class SecondDismissListener
		implements DialogInterface.OnDismissListener {
	public final NorriFen2 activity;

	public SecondDismissListener(NorriFen2 activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.activity.soundPool.play(this.activity.clickSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
	}
}
