/*
 * Draws a prize dial and animates it with a frame Runnable that posts itself again after each
 * step. startDial sets rotating and queues the first frame. Each step either adds SPIN_SPEED
 * degrees or, once stopDial has set shouldEnd, eases along the planned distance; then it
 * invalidates and queues the next frame. onDraw reads dialAngle, index and highlighted to paint
 * the segments, icons and names. initData must run before the first draw, since onDraw uses its
 * arrays.
 */
package us.dl.anime.avatarmaker.ui.view.lottery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Prize dial of six segments, each showing an icon and a name, with the pointer at the top.
 * startDial spins it; stopDial makes it slow down and come to rest with the target segment under
 * the pointer, highlighted, and then tells the listener once. Turning is driven by postDelayed
 * frames on the main looper.
 */
public class MySurfaceView extends View {

    public interface OnDialStopListener {
        void onDialStop();
    }

    public static final long FRAME_MS = 16;
    public static final float SPIN_SPEED = 20;
    public static final int STOP_FRAMES = 60;

    public String[] names;
    public Drawable[] icons;
    public Drawable[] highlightIcons;
    public OnDialStopListener onDialStopListener;
    /** Rotation in degrees; segment i is under the pointer when it is a multiple of 360 minus i * 60. */
    public float dialAngle = 0;
    public boolean rotating = false;
    public boolean shouldEnd = false;
    public boolean highlighted = false;
    public int target = 0;
    public int index = 0;
    public float stopStart;
    /**
     * stopStart, stopDistance and stopFrame are set by stopDial and read by step during the
     * slow-down.
     */
    public float stopDistance;
    public int stopFrame;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF oval = new RectF();

    public Runnable frame = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(String[] names, int[] iconIds, int[] highlightIconIds) {
        this.names = names;
        icons = new Drawable[iconIds.length];
        // highlightIconIds must be at least as long as iconIds, and names as long as both, since
        // the loops here and in onDraw index all three by segment.
        highlightIcons = new Drawable[highlightIconIds.length];
        for (int i = 0; i < iconIds.length; i++) {
            icons[i] = getResources().getDrawable(iconIds[i], null);
            highlightIcons[i] = getResources().getDrawable(highlightIconIds[i], null);
        }
        invalidate();
    }

    public void startDial(int target) {
        this.target = target;
        rotating = true;
        shouldEnd = false;
        highlighted = false;
        // Dropping a queued frame first keeps a second startDial from running two frame chains at
        // once.
        removeCallbacks(frame);
        postDelayed(frame, FRAME_MS);
    }

    /** Starts the slow-down towards the target; ignored unless spinning freely. */
    public void stopDial() {
        // A stop while not spinning, or a second stop during the slow-down, is dropped.
        if (!rotating || shouldEnd) {
            return;
        }
        shouldEnd = true;
        // Example: target 2 rests at 240 degrees; from dialAngle 300 the distance is (240 - 300)
        // mod 360 = 300, plus 360, so 660 degrees.
        float rest = (360 - target * 60) % 360;
        stopStart = dialAngle;
        // At least one more full turn, then on to the target.
        stopDistance = ((rest - dialAngle) % 360 + 360) % 360 + 360;
        stopFrame = 0;
    }

    public void step() {
        if (shouldEnd) {
            stopFrame++;
            // t falls from 1 to 0 over STOP_FRAMES frames, and 1 - t² eases out: fast at first,
            // slowing to a halt. Example: at frame 30 of 60, t = 0.5 and 75% of the distance is
            // covered.
            float t = 1f - (float) stopFrame / STOP_FRAMES;
            // On the last frame t is 0, so the angle lands on stopStart + stopDistance, which is
            // the target's rest angle modulo 360.
            dialAngle = (stopStart + stopDistance * (1 - t * t)) % 360;
            if (stopFrame >= STOP_FRAMES) {
                rotating = false;
                shouldEnd = false;
                highlighted = true;
                // The highlight moves to target only as the dial stops. No frame is posted after
                // this, which ends the chain.
                index = target;
                invalidate();
                // setOnDialStopListener must have run before a stop completes.
                onDialStopListener.onDialStop();
                return;
            }
        } else {
            // At 20 degrees per 16 ms frame, that is about 1250 degrees a second.
            dialAngle = (dialAngle + SPIN_SPEED) % 360;
        }
        invalidate();
        postDelayed(frame, FRAME_MS);
    }

    public boolean isRotating() {
        return rotating;
    }

    public boolean isShouldEndFlag() {
        return shouldEnd;
    }

    public int getIndex() {
        return index;
    }

    public void setOnDialStopListener(OnDialStopListener listener) {
        onDialStopListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.95f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int count = icons.length;
        float sweep = 360f / count;
        // Example: a 400 px square view gives radius 190, icons 47 px across and text 21 px high.
        int iconSize = (int) (radius / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 9);
        for (int i = 0; i < count; i++) {
            // Centre of segment i, measured clockwise from the right; the pointer is at -90.
            float middle = dialAngle + i * sweep - 90;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i % 2 == 0 ? Color.parseColor("#FFE7A8") : Color.parseColor("#FFF7E0"));
            // drawArc starts half a sweep before the segment's centre, so the segment spans evenly
            // on both sides of it.
            canvas.drawArc(oval, middle - sweep / 2, sweep, true, paint);

            double a = Math.toRadians(middle);
            // Icons sit at 60% of the radius and names at 85%, both on the segment's centre line.
            int ix = (int) (cx + radius * 0.6 * Math.cos(a));
            int iy = (int) (cy + radius * 0.6 * Math.sin(a));
            Drawable icon = highlighted && i == index ? highlightIcons[i] : icons[i];
            icon.setBounds(ix - iconSize / 2, iy - iconSize / 2, ix + iconSize / 2, iy + iconSize / 2);
            icon.draw(canvas);

            paint.setColor(highlighted && i == index ? Color.parseColor("#FF7A00") : Color.DKGRAY);
            float tx = (float) (cx + radius * 0.85 * Math.cos(a));
            float ty = (float) (cy + radius * 0.85 * Math.sin(a));
            canvas.save();
            // Turning by middle + 90 lays the name's baseline along the rim with its top facing
            // outward; the segment at the pointer (middle = -90) reads upright.
            canvas.rotate(middle + 90, tx, ty);
            canvas.drawText(names[i], tx, ty, paint);
            canvas.restore();
        }
        // Pointer at the top.
        paint.setColor(Color.RED);
        // The dot sits on the rim straight above the centre, where a resting segment's -90 centre
        // angle points.
        canvas.drawCircle(cx, cy - radius, radius / 18, paint);
    }
}
