/*
 * Receives the outcome of an interstitial load request. On success it stores the ad in the
 * activity, tells the listener, and attaches an InterstitialFullScreenCallback that reaches both
 * the activity and the listener through this object's public fields. On failure it logs the
 * message, forwards the error to the listener and clears the stored ad.
 */
package app.ads.listeners;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import us.dl.anime.avatarmaker.base.BaseActivity;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final BaseActivity activity;
    public final AdListener listener;

    public InterstitialLoadCallback(BaseActivity activity, AdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        // Stored before listener.onAdLoaded, so the listener already sees the new ad.
        activity.interstitialAd = ad;
        Log.i("BsActivity", "onAdLoaded");
        listener.onAdLoaded();
        InterstitialFullScreenCallback fullScreenCallback =
                new InterstitialFullScreenCallback(this);
        // Attached after the listener call; full-screen events arrive only once the ad is shown.
        ad.setFullScreenContentCallback(fullScreenCallback);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

        Log.i("BsActivity", loadAdError.getMessage());
        listener.onAdFailedToLoad(loadAdError);
        // Cleared after the listener call so a failed load leaves no ad from an earlier request.
        activity.interstitialAd = null;
        String error =
                String.format(
                        "domain: %s, code: %d, message: %s",
                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());

    }
}
