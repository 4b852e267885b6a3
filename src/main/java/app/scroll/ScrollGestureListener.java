/*
 * Gesture listener that turns scroll gestures into slower horizontal scrolling of the given
 * HorizontalScrollView. Taps, long presses and flings are left unhandled.
 */
package app.scroll;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ScrollGestureListener implements GestureDetector.OnGestureListener {
    public HorizontalScrollView scrollView=null;
    public ScrollGestureListener(HorizontalScrollView scroll){
        scrollView=scroll;
    }
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        //手动控制水平滚动
        scrollView.smoothScrollBy((int)(((double)distanceX-0.5)/2.0), 0);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
        return false;
    }
}
