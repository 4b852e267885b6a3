/*
 * Dispatches taps on toolbar buttons whose view ids are the plain numbers 0 to 4, playing the
 * click sound first and bumping a per-button counter on the activity. Id 0 opens a wallpaper
 * confirmation dialog, ids 1 to 3 hand off to the activity's share, save and reset flows, and id 4
 * toggles background music and saves the choice. Any other id only plays the sound.
 */
package app.norrifen.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import app.norrifen.dialogs.ThreeButtonDialog;
import us.dl.anime.avatarmaker.R;
import us.dl.anime.avatarmaker.ui.activity.NorriFen2;

public class ToolbarClickListener
		implements View.OnClickListener {
	public final NorriFen2 activity;

	public ToolbarClickListener(NorriFen2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.soundPool.play(this.activity.clickSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
		int viewId = v.getId();
		if (0 == viewId) {
			this.activity.wallpaperBtnCount += 1L;
			ThreeButtonDialog wallpaperDialog = new ThreeButtonDialog(this.activity);
			wallpaperDialog.imageRes = R.drawable.wallpaper_msg_three;
			wallpaperDialog.setCanceledOnTouchOutside(false);
			wallpaperDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int viewID = v.getId();
					// Only the save button sets the wallpaper; save2 just closes the dialog.
					if (viewID == R.id.save) {
						// The wallpaper is set on a thread of its own that ends with the task, off the
						// UI thread. WallpaperTask posts its toast back itself.
						new Thread(new WallpaperTask(activity)).start();
					}
				}
			});
			wallpaperDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					activity.soundPool.play(activity.clickSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
				}
			});
			wallpaperDialog.show();
		} else if (1 == viewId) {
			this.activity.shareBtnCount += 1L;
			this.activity.shareBtn(null);
		} else if (2 == viewId) {
			this.activity.saveBtnCount += 1L;
			this.activity.saveBtn(null);
		} else if (3 == viewId) {
			this.activity.delAllBtnCount += 1L;
			this.activity.showResetDialog();
		} else if (4 == viewId) {
			this.activity.soundBtnCount += 1L;
			this.activity.isMusicOn = !this.activity.isMusicOn;

			// The flag is saved under bgIsSong with commit, so it is written before the icon and
			// the player change; the view with id 4 must be an ImageView for the cast below.
			SharedPreferences.Editor editor = this.activity.prefs.edit();
			editor.putBoolean("bgIsSong", this.activity.isMusicOn);
			editor.commit();

			((ImageView) v).setImageResource(this.activity.isMusicOn ? R.drawable.btn_sound_on : R.drawable.btn_sound_off);
			if (this.activity.isMusicOn) {
				this.activity.bgMusicPlayer.start();
			} else if (this.activity.bgMusicPlayer.isPlaying()) {
				this.activity.bgMusicPlayer.pause();
			}
		}
	}
}
