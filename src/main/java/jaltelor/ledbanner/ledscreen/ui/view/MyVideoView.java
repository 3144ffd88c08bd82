/*
 * Sizes a video view to a 36:64 frame based on the screen size, ignoring the size offered by the
 * parent. If the screen size is unavailable, it reuses the last computed size, which is 0 by 0
 * before the first success.
 */
package jaltelor.ledbanner.ledscreen.ui.view;

import common.ui.util.helper.ViewUtils;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    public float measuredWidth;

    public float measuredHeight;

    public Context context;

    public MyVideoView(Context context) {
        super(context);
        this.context = context;
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Point screenSize = ViewUtils.getScreenSize(context);
        if (screenSize != null) {
            // fill the screen height with a 36:64 frame, widen it if it does not cover the width
            measuredHeight = screenSize.y;
            measuredWidth = (measuredHeight / 64) * 36;

            // For a 1080 by 2400 screen, the width is 2400 / 64 * 36 = 1350, which is at least
            // 1080 and is kept. For a 1440 by 2400 screen, 1350 is too narrow, so the width
            // becomes 1440 and the height 1440 / 36 * 64 = 2560.
            if (measuredWidth < screenSize.x) {
                measuredWidth = screenSize.x;
                measuredHeight = (measuredWidth / 36) * 64;
            }
        }
        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }

}
