/*
 * Sets the device wallpaper from the face view's current bitmap and shows a done toast only if
 * that succeeds. It is started as a plain Runnable on a new Thread, with TimerTask supplying only
 * the run method.
 */
package app.norrifen.listeners;

import android.app.WallpaperManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.TimerTask;

import us.dl.anime.avatarmaker.R;
import us.dl.anime.avatarmaker.ui.activity.NorriFen2;

/**
 * Runs off the UI thread. The toast is posted through canvasLayout so it shows on the UI thread.
 */
public class WallpaperTask
		extends TimerTask {

	public final NorriFen2 activity;

	public WallpaperTask(NorriFen2 activity) {
		this.activity = activity;
	}

	public void run() {
		WallpaperManager wpManager = WallpaperManager.getInstance(this.activity);
		// setBitmap may throw IOException; both caught exceptions print a stack trace and skip the
		// toast.
		try {
			wpManager.setBitmap(NorriFen2.faceChangeView.getBitmap());

			this.activity.canvasLayout.post(new Runnable() {
				public void run() {
					Toast.makeText(
							WallpaperTask.this.activity.getApplicationContext(), WallpaperTask.this.activity.getResources().getString(R.string.msg_set_done), Toast.LENGTH_SHORT).show();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
