// Stand-in for the obfuscated touch particle-burst effect (d.g.a.f_2, a particle system); the renderer is not rebuilt,
// so the burst is configured but nothing is drawn.
package d.g.a;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    /** Particle modifiers (d.g.a.g.*). */
    public List<Object> m = new ArrayList<>();

    public f_2(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
    }

    /** Speed range and angle range of the emitted particles. */
    public void e(float speedMin, float speedMax, int minAngle, int maxAngle) {
    }

    /** Emits the burst from a rectangle at (x, y). */
    public void b(int x, int y, int width, int height) {
    }
}
