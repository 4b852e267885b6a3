/*
 * Draws a picked-colour swatch above a hue and brightness palette, and turns touches into a
 * colour. onMeasure sizes the view from the design units times scale. onDraw paints the swatch
 * from the color field, the palette, and a ring at pickX/pickY. onTouchEvent clamps the touch to
 * the palette, recomputes color with colorAt and redraws. When the finger lifts, it reports the
 * RGB list together with callback.getSelectedSenceNodes().
 */
package us.dl.anime.avatarmaker.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import app.callback.ColorCallback;

/**
 * Colour palette of 400 x 240 design units, times the dialog's scale: a swatch of the picked
 * colour on top and a palette below it. Across the palette the hue runs 0-360; down it the colour goes from white
 * to full (top half) and from full to black (bottom half). Lifting the finger hands the colour
 * under it to the callback as [R, G, B].
 */
public class ColorPickerView extends View {
    public static final int DESIGN_WIDTH = 400;
    public static final int SWATCH_HEIGHT = 40;
    public static final int PALETTE_HEIGHT = 200;

    public int color;
    public double scale;
    public ColorCallback callback;
    public float pickX = -1;
    public float pickY = -1;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param startRgb colour to start from as [R, G, B], or null to start from initialColor
     */
    public ColorPickerView(Context context, int initialColor, double scale, List<Integer> startRgb,
                           ColorCallback callback) {
        super(context);
        // When startRgb is not null it must hold at least three entries; any alpha in initialColor
        // is kept only on the other branch.
        this.color = startRgb != null ? Color.rgb(startRgb.get(0), startRgb.get(1), startRgb.get(2)) : initialColor;
        this.scale = scale;
        this.callback = callback;
    }

    public float paletteTop() {
        return (float) (SWATCH_HEIGHT * scale);
    }

    /** The colour at a point of the palette, in view coordinates. */
    public int colorAt(float x, float y) {
        float w = getWidth();
        float h = getHeight() - paletteTop();
        // Both fractions are clamped to 0..1, so a point on or past an edge still maps to the
        // nearest palette colour.
        float fx = Math.min(Math.max(x / w, 0), 1);
        float fy = Math.min(Math.max((y - paletteTop()) / h, 0), 1);
        // The modulo folds the right edge (fx = 1, hue 360) back to hue 0, the same red as the
        // left edge.
        float hue = fx * 360 % 360;
        // Example: fy = 0.25 gives saturation 0.5 at full value, a pale tint; fy = 0.75 gives
        // saturation 1 at value 0.5, a dark shade.
        if (fy < 0.5f) {
            return Color.HSVToColor(new float[]{hue, fy * 2, 1});
        }
        return Color.HSVToColor(new float[]{hue, 1, 2 - fy * 2});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (DESIGN_WIDTH * scale), (int) ((SWATCH_HEIGHT + PALETTE_HEIGHT) * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float top = paletteTop();
        float bottom = getHeight();
        float middle = (top + bottom) / 2;
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(0, 0, w, top, paint);

        // The stops are spaced evenly (null positions), so the drawn hue grows linearly across the
        // width, as colorAt assumes.
        paint.setShader(new LinearGradient(0, 0, w, 0, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, w, bottom, paint);
        // White fading to transparent over the top half, and transparent to black over the bottom
        // half, are laid over the hue strip. This mirrors colorAt's saturation and value ramps.
        paint.setShader(new LinearGradient(0, top, 0, middle, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, w, middle, paint);
        paint.setShader(new LinearGradient(0, middle, 0, bottom, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, middle, w, bottom, paint);

        // pickX starts at -1, so no ring is drawn until the first touch.
        if (pickX >= 0) {
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) (2 * scale));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(pickX, pickY, (float) (8 * scale), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pickX = Math.min(Math.max(event.getX(), 0), getWidth());
        // y is clamped to at least paletteTop, so a touch on the swatch picks from the palette's
        // top row, which is white.
        pickY = Math.min(Math.max(event.getY(), paletteTop()), getHeight());
        color = colorAt(pickX, pickY);
        invalidate();
        // Down and move only update the swatch and ring; the callback hears of the colour once, on
        // lift.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            callback.onColorsSelected(Arrays.asList(Color.red(color), Color.green(color), Color.blue(color)),
                    callback.getSelectedSenceNodes());
        }
        // Returning true keeps the gesture's later move and up events coming to this view.
        return true;
    }
}
