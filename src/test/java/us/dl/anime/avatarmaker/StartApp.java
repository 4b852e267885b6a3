/*
 * Boots the app the way the launcher would and renders the first screen to a PNG under native
 * graphics. It registers the startup provider, gives media a fixed duration, resolves and builds
 * the manifest's launcher activity, and idles before drawing the decor view.
 */
package us.dl.anime.avatarmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would and writes a PNG of the screen it shows:
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dscreenshot=/tmp/home.png
 * It only does the host's part: Robolectric has created BaseApplication; this starts the
 * manifest's providers and launcher activity, gives the media player its codecs, and draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The authority is the package name plus ".androidx-startup", the one androidx.startup
        // registers for its provider.
        Robolectric.setupContentProvider(InitializationProvider.class, "us.dl.anime.avatarmaker.androidx-startup");
        // Every media source reports a 600000 ms duration with no preparation delay, so players
        // can prepare and start without failing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is looked up from the launch intent, so the test follows whatever
        // activity the manifest names.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Two seconds of queued work, which covers the one-second delayed ad answers, runs before
        // the snapshot is taken.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        // The size comes from the layout pass done in setup; a width or height of 0 would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output path comes from the screenshot system property and defaults to
        // target/screen.png.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
