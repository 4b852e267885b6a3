package app.norrifen.listeners;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import us.dl.anime.avatarmaker.ui.activity.LotteryActivity;

// 抽奖激励视频广告加载回调
public class LotteryAdLoadCallback extends RewardedInterstitialAdLoadCallback {
    
    public final LotteryActivity activity;
    
    public LotteryAdLoadCallback(LotteryActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Stores the ad on the activity so the lottery button can show it, and until then the button
     * does nothing. A failed load leaves rewardedInterstitialAd unchanged.
     */
    @Override
    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
        activity.rewardedInterstitialAd = rewardedInterstitialAd;
        
        // 设置全屏内容回调
        rewardedInterstitialAd.setFullScreenContentCallback(new LotteryFullScreenCallback(this));
    }
    
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {

    }
}
