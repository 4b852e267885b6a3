package us.dl.anime.avatarmaker;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What a device does for the app and Robolectric leaves to the caller: start the manifest's
 * androidx-startup provider, and know the codecs of the app's raw sounds.
 */
public final class AppHost {
    public static void start() {
        Robolectric.setupContentProvider(InitializationProvider.class, "us.dl.anime.avatarmaker.androidx-startup");
        // An hour long: Robolectric's player posts two next events at each loop of a looping
        // sound, so a short one floods the looper within seconds.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }
}
