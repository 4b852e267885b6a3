/*
 * Full-screen callback for the lottery's rewarded interstitial, which reaches LotteryActivity
 * through the load callback that created it. Closing the ad leaves the lottery via exitWithLog. A
 * failed show and a shown ad do nothing, so on a failed show the user stays on the screen.
 */
package app.norrifen.listeners;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

// 抽奖激励视频全屏回调
public class LotteryFullScreenCallback extends FullScreenContentCallback {
    
    public final LotteryAdLoadCallback loadCallback;
    
    public LotteryFullScreenCallback(LotteryAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
    
    @Override
    public void onAdDismissedFullScreenContent() {
        // 广告关闭时退出
        loadCallback.activity.exitWithLog();
    }
    
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {

    }
    
    @Override
    public void onAdShowedFullScreenContent() {

    }
}
