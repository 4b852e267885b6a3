/*
 * Sets the thumbnail of the first layout node, then uses the activity's fromMain flag and the
 * launch intent's extras to pick how the editor starts: random, reset, or restoring the state
 * saved under the Key extra. It writes to views, so it has to run on the UI thread.
 */
package app.norrifen.listeners;

import android.content.Intent;
import android.graphics.Bitmap;

import app.util.CommonUtil;
import us.dl.anime.avatarmaker.ui.activity.NorriFen2;

public class PhotoLoadRunnable
		implements Runnable {
	public final NorriFen2 activity;
	public final Intent intent;

	public PhotoLoadRunnable(NorriFen2 activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		final int selectedIndex = 0;
		// The preview image is stored next to the part image with a "_p" suffix
		Bitmap thumbBitmap = CommonUtil.getAssetBitmap(this.activity, this.activity.layoutNodes.get(selectedIndex).log.replace(".png", "_p.png"));

		activity.selectedThumb.setImageBitmap(thumbBitmap);

		if (!this.activity.fromMain) {
			if ("random".equals(this.intent.getStringExtra("key"))) {
				this.activity.randomBtn(null);
			} else {
				this.activity.resetBtn(null);
			}
		} else {
			String id = intent.getExtras().getString("Key");
			// In the fromMain branch the create extra is checked first, so an intent that carries
			// both create and random resets.
			if ("create".equals(intent.getStringExtra("create"))) {
				this.activity.resetBtn(null);
			} else if ("random".equals(intent.getStringExtra("random"))) {
				this.activity.randomBtn(null);
			} else {
				NorriFen2.restoreState(this.activity, id);
			}
		}
	}
}
