/*
 * Click handler in NorriFen1 that adds one to both interstitial counters in AppUtil and shows an
 * ad whose close opens NorriFen2.
 */
package app.norrifen.listeners;

import android.view.View;

import app.util.AppUtil;

import us.dl.anime.avatarmaker.ui.activity.NorriFen1;

public class TipClickListener implements View.OnClickListener {

    public final NorriFen1 activity;

    public TipClickListener(NorriFen1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 防止快速连续点击，设置1秒的防抖间隔
        long currentTime = System.currentTimeMillis();
        // lastClickTime is static, so the one-second window spans all NorriFen1 instances: clicks
        // at 0 ms and 800 ms run once, and a click at 1200 ms runs again.
        if (currentTime - NorriFen1.lastClickTime > 1000L) {
            NorriFen1.lastClickTime = currentTime;
            AppUtil.interstitialSwitchCount++;
            AppUtil.interstitialSwitchAllCount++;
            activity.adTypeLabel = "BtnGotoMeng2";
            activity.showAdWithCallback(activity,null,0,1.5D, 1.8D, new Meng1AdClosedListener(activity));
        }

    }
}
