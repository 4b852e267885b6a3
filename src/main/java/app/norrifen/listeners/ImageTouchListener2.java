package app.norrifen.listeners;

import android.view.MotionEvent;
import android.view.View;

import us.dl.anime.avatarmaker.ui.activity.NorriFen1;

/**
 * Drag-only handler for NorriFen1, with no hit test or delete area. Every move and up goes to
 * the current page's node.
 */
public class ImageTouchListener2 implements View.OnTouchListener {

    public final NorriFen1 activity;

    public ImageTouchListener2(NorriFen1 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float touchX;
        float touchY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("---action down-----");
                activity.touchDownX = event.getX();
                activity.touchDownY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                System.out.println("---action move-----");
                activity.touchLastX = event.getX();
                activity.touchLastY = event.getY();
                // The offset is relative to the down point: down (50,50) and move (80,20) give
                // (30,-30).
                activity.faceChangeView.setLocationMove(activity.layoutNodes.get(activity.currentPageIndex).tips,
                        activity.currentPageIndex, activity.touchLastX - activity.touchDownX, activity.touchLastY - activity.touchDownY);
                break;
            case MotionEvent.ACTION_UP:
                System.out.println("---action up-----");
                touchX = event.getX();
                touchY = event.getY();
                // The up event's own position: a tap without moving leaves the layer where it is.
                activity.faceChangeView.setLocationEnd(activity.layoutNodes.get(activity.currentPageIndex).tips,
                        activity.currentPageIndex, touchX - activity.touchDownX, touchY - activity.touchDownY);
                break;
            default:
                break;
        }
        // Always true, so move and up events keep arriving.
        return true;
    }
}
