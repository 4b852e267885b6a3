/*
 * Tracks app-open ad display through AppOpenManager's static isShowingAd flag: showing sets it,
 * and dismissal clears the ad and the flag, then fetches a new ad.
 */
package app.ads.open;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import us.dl.anime.avatarmaker.AppOpenManager;

public class AppOpenCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;

    public AppOpenCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        // Fetching only after clearing appOpenAd and isShowingAd lets the next ad load as soon as
        // this one closes.
        manager.fetchAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }
}
