package app.norrifen.listeners;

import android.view.View;

import us.dl.anime.avatarmaker.R;
import us.dl.anime.avatarmaker.ui.activity.LotteryActivity;

// 抽奖页面按钮点击监听器
public final class LotteryClickListener implements View.OnClickListener {
    public final LotteryActivity activity;

    public LotteryClickListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Continue leaves through exitWithLog. The lottery button shows the ad only once
        // rewardedInterstitialAd is set, so earlier taps do nothing.
        switch (view.getId()) {
            case R.id.close:
                activity.exitWithLog();
                break;
            case R.id.share:
                if (activity.rewardedInterstitialAd != null) {
                    activity.rewardedInterstitialAd.show(activity, activity);
                }
                break;
        }
    }
}
