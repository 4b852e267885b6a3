package app.norrifen.listeners;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import app.util.ImageLoader;
import us.dl.anime.avatarmaker.R;
import us.dl.anime.avatarmaker.ui.activity.NorriFen2;
import us.dl.anime.avatarmaker.ui.view.FaceChangViewAll;

public class SaveClickListener
		implements View.OnClickListener {
	public final NorriFen2 activity;

	public SaveClickListener(NorriFen2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Acts only on the save button, when stateRestored is false and hasUnsavedChanges is true.
		// hasUnsavedChanges is cleared below, so another tap does nothing until it is set again.
		if (R.id.save == v.getId() && !this.activity.stateRestored && this.activity.hasUnsavedChanges) {
			String path = this.activity.faceDir + "/photo" + System.currentTimeMillis() + ".jpg";
			// On screens wider than the face canvas, save the rendered view instead of the canvas bitmap
			if (this.activity.getScreenWidth() > FaceChangViewAll.getWantW()) {
				Boolean result = Boolean.valueOf(false);
				View captureView = NorriFen2.mainImageView;
				// The cache must be enabled before getDrawingCache() and torn down after use. A
				// null cache counts as a failed save.
				captureView.setDrawingCacheEnabled(true);
				Bitmap b = captureView.getDrawingCache();

				if ((b != null) && (ImageLoader.saveBitmapPng(b, path).booleanValue())) {
					result = Boolean.valueOf(true);
				}
				captureView.destroyDrawingCache();
				captureView.setDrawingCacheEnabled(false);
				Log.e("showSaveedAlert", "saveViewPNG：" + result.booleanValue());
			} else {
				Boolean result = ImageLoader.saveBitmapPng(NorriFen2.faceChangeView.getBitmap(), path);
				Log.e("showSaveedAlert", "saveImagePNG：" + result.booleanValue());
			}
			// The media-store copy runs on its own thread whatever the save result was.
			new Thread(new MediaSaveRunnable(this.activity, path)).start();
			this.activity.hasUnsavedChanges = Boolean.valueOf(false);
		}
	}
}
