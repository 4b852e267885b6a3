/*
 * Lays out a round hub and a set of item views as one custom ViewGroup. The hub is always child 0,
 * and each addItem appends an item after it, so every loop over items starts at index 1. A tap on
 * the hub calls the onArcClick listener and flips expanded, which sets the items' visibility and
 * the hub's rotation. onLayout centres the hub and places the items evenly on the arc from
 * fromDegrees to toDegrees, at a radius wide enough to keep them apart.
 */
package us.dl.anime.avatarmaker.ui.view.capricorn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fan menu: a round hub in the middle of the view; tapping it shows or hides the items on an arc
 * around it. Angles start at the left of the hub and turn clockwise, so 270 is straight down and
 * 360 straight left (the menu's hub sits in the top-right corner of the screen).
 */
public class ArcMenu extends ViewGroup {

    /** Told of each tap on the hub. */
    public interface onArcLayoutClick {
        void onClick();
    }

    public TextView hub;
    public onArcLayoutClick onArcClick;
    public boolean expanded = false;
    public int moveWidth;
    public int moveHeight;
    public float fromDegrees = 270;
    public float toDegrees = 360;
    /** Item size in dp. */
    public int childSize = 38;
    /** How far the hub's "+" turns while the menu is open. */
    public float gravityDegree = 0;

    public ArcMenu(Context context) {
        super(context);
        hub = new TextView(context);
        hub.setText("+");
        hub.setTextColor(Color.WHITE);
        hub.setTextSize(28);
        hub.setGravity(Gravity.CENTER);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.parseColor("#FF8A3D"));
        hub.setBackground(round);
        hub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClick must have run before the first tap; the listener is told before the
                // menu opens or closes.
                onArcClick.onClick();
                setExpanded(!expanded);
            }
        });
        addView(hub);
    }

    /** Size of the area the menu covers, used when the parent leaves the size open. */
    public void setMove(int w, int h) {
        moveWidth = w;
        moveHeight = h;
        requestLayout();
    }

    /** Adds an item; a tap runs the listener with the item itself and closes the menu. */
    public void addItem(View item, final View.OnClickListener listener) {
        // A new item follows the current state, so one added while the menu is open shows at once.
        item.setVisibility(expanded ? VISIBLE : GONE);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's own listener runs first, then the menu closes.
                listener.onClick(v);
                setExpanded(false);
            }
        });
        addView(item);
    }

    public void setDegrees(float from, float to, int childSize) {
        fromDegrees = from;
        toDegrees = to;
        this.childSize = childSize;
        requestLayout();
    }

    public void setGravityDegree(float degree) {
        gravityDegree = degree;
        // The new angle shows at once only while the menu is open; otherwise it is used at the
        // next opening.
        hub.setRotation(expanded ? gravityDegree : 0);
    }

    public void setOnClick(onArcLayoutClick onArcClick) {
        this.onArcClick = onArcClick;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
        }
        hub.setRotation(expanded ? gravityDegree : 0);
    }

    public int itemPx() {
        // Example: 38 dp at density 2 gives 76 px; the hub is a fixed 60 dp.
        return (int) (childSize * getResources().getDisplayMetrics().density);
    }

    public int hubPx() {
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under an UNSPECIFIED spec the size from setMove is used; with AT_MOST or EXACTLY the
        // parent's size is taken whole.
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? moveWidth : MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? moveHeight : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        int hubSpec = MeasureSpec.makeMeasureSpec(hubPx(), MeasureSpec.EXACTLY);
        hub.measure(hubSpec, hubSpec);
        int itemSpec = MeasureSpec.makeMeasureSpec(itemPx(), MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).measure(itemSpec, itemSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        int half = hubPx() / 2;
        hub.layout(cx - half, cy - half, cx + half, cy + half);
        // Every child but the hub is an item.
        int count = getChildCount() - 1;
        if (count < 1) {
            return;
        }
        int size = itemPx();
        // Radius so that neighbouring items (with a quarter of their size between) do not overlap.
        float step = count > 1 ? (toDegrees - fromDegrees) / (count - 1) : 0;
        // A single item has step 0 and sits at fromDegrees, two item sizes from the centre.
        double radius = 2 * size;
        if (step != 0) {
            // The chord between neighbours, 2r sin(step/2), must reach 1.25 item sizes. Example: 4
            // items from 270 to 360 give step 30; with 76 px items r = 95 / 2 / sin 15° ≈ 183 px,
            // more than the 152 px floor.
            radius = Math.max(radius, size * 1.25 / 2 / Math.sin(Math.toRadians(Math.abs(step) / 2)));
        }
        for (int i = 0; i < count; i++) {
            double a = Math.toRadians(fromDegrees + step * i);
            int x = cx - (int) (radius * Math.cos(a));
            // Example: with 270 to 360 and two items, the first sits straight below the hub and
            // the second straight to its left, each one radius away.
            int y = cy - (int) (radius * Math.sin(a));
            // Each item is centred on its arc point; this method does not clip the item box to the
            // view's bounds.
            getChildAt(i + 1).layout(x - size / 2, y - size / 2, x + size / 2, y + size / 2);
        }
    }
}
