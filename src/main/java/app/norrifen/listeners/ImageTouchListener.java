/*
 * Drives dragging and deleting of layers in NorriFen2's main image. On down, it asks
 * faceChangeView whether the touch hits a layer on the current tab; if it does, it shows the probe
 * view as a delete area. Move and up then pass faceChangeView offsets measured from the down
 * point. Releasing inside the probe's frame deletes the hit layer. The activity's touch fields,
 * layerHit and inDeleteArea carry state between the events of one gesture.
 */
package app.norrifen.listeners;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import us.dl.anime.avatarmaker.ui.activity.NorriFen2;

public class ImageTouchListener implements View.OnTouchListener {

    public final NorriFen2 activity;

    public ImageTouchListener(NorriFen2 activity) {
        this.activity = activity;
    }

    //给主图像设置触摸事件
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        float touchX;
        float touchY;
        // getAction is not masked, so secondary pointer events carry a pointer index, land in
        // default and leave the drag to the first finger.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                System.out.println("---action down-----");
                touchX=event.getX();
                touchY=event.getY();
                // The down point is the origin for every later offset in this gesture, in the
                // view's own coordinates.
                activity.touchDownX=event.getX();
                activity.touchDownY=event.getY();
                // layerHit holds whether onClick hit something on the current tab. Move and up
                // act only when it is true.
                activity.layerHit=activity.faceChangeView.onClick(activity.layoutNodes.get(activity.currentTab).tips,activity.currentTab,activity.touchDownX,activity.touchDownY);
                if(activity.layerHit){
                    // The drop area is the pages' frame, the probe's parent, as laid out now.
                    View pages=(View)activity.probeImageView.getParent();
                    int[] location=new int[2];
                    pages.getLocationInWindow(location);
                    // Bounds are recomputed on each hit, so they follow the current layout of the
                    // pages' frame.
                    activity.probeBounds.set(location[0],location[1],location[0]+pages.getWidth(),location[1]+pages.getHeight());
                    activity.probeImageView.setVisibility(View.VISIBLE);
                    // Shown with the resting tint; move switches to a second tint while the finger
                    // is inside.
                    activity.probeImageView.setBackgroundColor(Color.parseColor("#EEFFAEB9"));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                System.out.println("---action move-----");
                touchX=event.getX();
                touchY=event.getY();
                activity.touchLastX=event.getX();
                activity.touchLastY=event.getY();
                if(activity.layerHit){
                    Boolean inArea=activity.probeBounds.contains(event.getRawX(),event.getRawY());

                    //检测是否在删除区域里，在的话修改警戒线颜色
                    if(inArea!=activity.inDeleteArea){
                        // The colour changes only when the inside/outside state flips, tracked in
                        // inDeleteArea, not on every move event.
                        activity.probeImageView.setBackgroundColor(Color.parseColor(inArea?"#EEFF4040":"#EEFFAEB9"));
                        activity.inDeleteArea=inArea;
                    }
                    // Offsets are cumulative from the down point, not steps per event: down at
                    // (100, 200) and a move to (130, 190) sends (30, -10), and a later move to
                    // (140, 190) sends (40, -10).
                    activity.faceChangeView.setLocationMove(activity.layoutNodes.get(activity.currentTab).tips,activity.currentTab,activity.touchLastX-activity.touchDownX,activity.touchLastY-activity.touchDownY);
                }
                break;
            case MotionEvent.ACTION_UP:
                System.out.println("---action up-----");
                touchX=event.getX();
                touchY=event.getY();
                if(activity.layerHit){
                    Boolean inArea=activity.probeBounds.contains(event.getRawX(),event.getRawY());
                    activity.probeImageView.setVisibility(View.GONE);
                    // Deletion runs before setLocationEnd, which still receives the gesture's
                    // offset; a deletion also bumps delOneBtnCount and plays otherSoundId.
                    if(inArea) {
                        activity.faceChangeView.deleteClickSence();
                        activity.delOneBtnCount++;
                        activity.soundPool.play(activity.otherSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                    // The offset comes from the up event's own position, so a tap moves nothing.
                    activity.faceChangeView.setLocationEnd(activity.layoutNodes.get(activity.currentTab).tips,activity.currentTab,touchX-activity.touchDownX,touchY-activity.touchDownY);
                }
                break;
            default:
                break;
        }
        // Returning true claims every event, including downs that hit nothing, so the view
        // receives the rest of each gesture.
        return true;
    }
}
