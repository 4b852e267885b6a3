/*
 * Rewrites the Resources' shared DisplayMetrics in place, so dp and sp conversions done after
 * apply runs use the new values.
 */
package app.common.base.core.looper;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales the app's display metrics so that the screen is designWidth dp wide. Layouts written
 * for a 1080 dp wide design then fill any screen the same way.
 */
public class ScreenAdapter {
    public final Context context;
    public final float designWidth;

    public ScreenAdapter(Context context, float designWidth) {
        this.context = context;
        this.designWidth = designWidth;
    }

    public void apply() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Text keeps the user's font scale relative to the new density.
        float fontScale = metrics.scaledDensity / metrics.density;
        // Example: 1440 px wide with designWidth 1080 gives density 1.333 and densityDpi
        // (int)(1.333 × 160) = 213; fontScale is read first because density is overwritten here.
        float density = metrics.widthPixels / designWidth;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
