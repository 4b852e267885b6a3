/*
 * Tracks one rewarded ad's full-screen lifecycle for NorriFen2. On show it clears rewardEarned and
 * stamps rewardedOpenTime; on failure or dismissal it drops the rewardedAd reference. The unlocked
 * item is applied and the unlock dialog shown only on dismissal, and only if rewardEarned became
 * true while the ad was up.
 */
package app.norrifen.listeners;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import us.dl.anime.avatarmaker.ui.activity.NorriFen2;

public class RewardAdCallback2
		extends FullScreenContentCallback {
	public final NorriFen2 activity;

	public RewardAdCallback2(NorriFen2 activity) {
		this.activity = activity;
	}

	@Override
	public void onAdDismissedFullScreenContent() {
		this.activity.rewardedAd = null;
		this.activity.showAdIfNeeded();
		if (this.activity.rewardEarned) {
			NorriFen2.applyUnlockedItem(this.activity);
			this.activity.showUnlockDialog();
		}
		this.activity.logFirebaseEvent(3, "rewarded_closed", null);
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
		this.activity.rewardedAd = null;
	}

	@Override
	public void onAdShowedFullScreenContent() {
		this.activity.rewardEarned = false;
		this.activity.rewardedOpenTime = System.currentTimeMillis();
		this.activity.logFirebaseEvent(3, "rewarded_completed", null);
	}
}
