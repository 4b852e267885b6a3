package app.norrifen.listeners;

import android.app.Activity;

import app.callback.AdClosedListener;

import us.dl.anime.avatarmaker.base.BaseActivity;
import us.dl.anime.avatarmaker.ui.activity.NorriFen1;
import us.dl.anime.avatarmaker.ui.activity.NorriFen2;

// NorriFen1 广告关闭监听器 - 广告关闭后跳转到NorriFen2
public class Meng1AdClosedListener implements AdClosedListener {
    public final NorriFen1 activity;

    public Meng1AdClosedListener(NorriFen1 activity) {
        this.activity = activity;
    }

    /**
     * Opens NorriFen2 first, then sets RESULT_OK and finishes, so NorriFen1's caller gets
     * OK once the ad closes.
     */
    @Override
    public void onAdClosed() {
        BaseActivity.launchActivity(activity, NorriFen2.class);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
