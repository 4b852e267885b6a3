// Part of the Google Mobile Ads stand-in (no such class in the SDK): what its full-screen ads share.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    /** Answers the callback with the ad about a second later, on the main looper. */
    public static <T> void deliver(final AdLoadCallback<T> loadCallback, final T ad) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(ad);
            }
        }, 1000);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports the ad as shown, grants one coin when there is a reward listener, then reports it dismissed. */
    protected void showAd(OnUserEarnedRewardListener rewardListener) {
        // Here the shown, reward and dismissed callbacks all run synchronously inside show(); the
        // real SDK reports them as the ad screen opens and closes.
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        if (rewardListener != null) {
            rewardListener.onUserEarnedReward(new RewardItem() {
                @Override
                public int getAmount() {
                    return 1;
                }

                @Override
                public String getType() {
                    return "coins";
                }
            });
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
