/*
 * Copies an image file into the MediaStore under a timestamped photo title, asks the media scanner
 * to scan the path, and then deletes the file. The save click handler starts it on its own thread
 * with the file it has just written.
 */
package app.norrifen.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import us.dl.anime.avatarmaker.ui.activity.NorriFen2;

public class MediaSaveRunnable implements Runnable {
	public final NorriFen2 activity;
	public final String path;

	public MediaSaveRunnable(NorriFen2 activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		Context context = activity;

		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(), path, "photo" + System.currentTimeMillis() + ".jpg", null);
			context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
			new File(path).delete();
		} catch (Exception e) {
			// A failure at any step skips the steps after it, which can leave the file undeleted.
			e.printStackTrace();
		}
	}
}
