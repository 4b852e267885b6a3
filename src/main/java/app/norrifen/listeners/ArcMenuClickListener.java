/*
 * Arc menu click handler for NorriFen2: each tap bumps the activity's menuBtnCount counter and
 * plays the click sound once at full volume on both channels.
 */
package app.norrifen.listeners;

import us.dl.anime.avatarmaker.ui.activity.NorriFen2;
import us.dl.anime.avatarmaker.ui.view.capricorn.ArcMenu;

public class ArcMenuClickListener implements ArcMenu.onArcLayoutClick {

    public final NorriFen2 activity;

    public ArcMenuClickListener(NorriFen2 activity){
        this.activity =activity;
    }

    @Override
    public void onClick() {
        // 播放点击音效
        activity.menuBtnCount++;
        activity.soundPool.play(activity.clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }
}
