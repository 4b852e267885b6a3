/*
 * Forwards full-screen events of a loaded interstitial to the AdListener held by
 * InterstitialLoadCallback and clears the activity's interstitialAd reference once the ad is
 * dismissed or fails to show.
 */
package app.ads.listeners;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialFullScreenCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback loadCallback;

    public InterstitialFullScreenCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        loadCallback.activity.interstitialAd = null;
        loadCallback.listener.onAdClosed();
        // Runs after the listener's onAdClosed, which for InterstitialAdListener has already
        // called runPendingAction with its host activity.
        loadCallback.activity.runPendingAction(loadCallback.activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show only clears the ad; the listener gets no call.
        loadCallback.activity.interstitialAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        loadCallback.listener.onAdOpened();
    }
}
