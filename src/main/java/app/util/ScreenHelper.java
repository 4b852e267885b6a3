/*
 * Maps layout numbers from a 480 by 800 design onto the real screen. The constructor records the
 * screen's long and short sides and its orientation. scaleWidth and scaleHeight scale a value by
 * side/480 or side/800, and the add methods use them to size and place a view in a RelativeLayout.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

// 根据屏幕尺寸进行适配
public class ScreenHelper {

    /**
     * 屏幕显示参数
     */
    public DisplayMetrics metrics = new DisplayMetrics();
    /**
     * 当前屏幕像素最高的边
     */
    public int maxSide;

    public int minSide;

    public Context context;

    public Boolean isLandScreen = false;

    public ScreenHelper(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        this.maxSide = width > height ? width : height;
        this.minSide = height < width ? height: width;
        // An orientation that is neither landscape nor portrait leaves isLandScreen false, so
        // portrait scaling applies.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//如果是横屏
            isLandScreen = true;
        } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){//如果是竖屏
            isLandScreen = false;
        }

    }

    /**
     * 获取高度
     * @param originalHeight  代表320. 240.......
     */
    public int scaleHeight(int originalHeight) {
        // The long side of the screen always maps to 800 and the short side to 480: in portrait on
        // 1080x1920, scaleHeight(400) = 400 * 1920 / 800 = 960.
        if (!isLandScreen) {// 如果是竖屏

            return (int) (originalHeight * maxSide * 1.0f / 800);// 映射确定坐标
        } else {
            return (int) (originalHeight * minSide * 1.0f / 480);
        }
    }

    /**
     *
     * 获取宽度
     * @param originalWidth 代表320. 240..
     */
    public int scaleWidth(int originalWidth) {
        if (!isLandScreen) {// 如果是竖屏
            // In portrait, width uses the short side: on 1080x1920, scaleWidth(240) = 240 * 1080 /
            // 480 = 540, and the int cast truncates any fraction.
            return (int) (originalWidth * minSide * 1.0f / 480);// 映射确定坐标

        } else {// 横屏

            return (int) (originalWidth * maxSide * 1.0f / 800);
        }

    }

    /**
     *添加view动态设置margin，width，height
     *
     * @param rl  需要被添加view的容器
     * @param item  需要添加的view
     * @param imageWHXY 要添加view的属性
     */
    public void addScaledView(View item, int[] imageWHXY,  RelativeLayout rl) {
        // The array is read as width, height, x, y and needs at least four entries; x scales like
        // widths and y like heights.
        int scaledWidth = scaleWidth(imageWHXY[0]);
        int scaledHeight = scaleHeight(imageWHXY[1]);
        int scaledX = scaleWidth(imageWHXY[2]);
        int scaledY = scaleHeight(imageWHXY[3]);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
        rlp.leftMargin = scaledX;
        rlp.topMargin = scaledY;
        rl.addView(item, rlp);
    }

    /**
     * 与 addScaledView 相同，但上边距按宽度比例缩放
     */
    public void addScaledViewWithYMargin(View item, int[] imageWHXY, RelativeLayout rl) {
        int scaledWidth = scaleWidth(imageWHXY[0]);
        int scaledHeight = scaleHeight(imageWHXY[1]);
        int scaledX = scaleWidth(imageWHXY[2]);
        // On a 1080x1920 portrait screen, y = 100 gives 225 here, versus 240 from addScaledView.
        int scaledY = scaleWidth(imageWHXY[3]);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
        rlp.leftMargin = scaledX;
        rlp.topMargin = scaledY;
        rl.addView(item, rlp);
    }
}
