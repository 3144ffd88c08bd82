/*
 * Clips a VideoView's drawing to a rounded rectangle that fills the view. The clip path is empty
 * until the first size change; onSizeChanged then rebuilds it to the new bounds, and dispatchDraw
 * applies it around the normal drawing. onMeasure takes the size only from the parent's measure
 * specs, not from the video.
 */
package jaltelor.ledbanner.ledscreen.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import common.ui.util.helper.ViewUtils;

public class CustomVideoView extends VideoView {
    public final Path clipPath;
    public final Context context;

    public CustomVideoView(Context context) {
        super(context);
        this.context = context;
        clipPath = new Path();
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        clipPath = new Path();
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        clipPath = new Path();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Saving and restoring the canvas keeps the clip from spreading to anything the canvas
        // draws after this view.
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a size of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED, so the view fills whatever space the parent offers.
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = ViewUtils.dpToPx(context, 10.0F);
        clipPath.reset();
        // Corner radius is 10 dp. reset() first keeps old sizes from adding
        // extra rectangles.
        clipPath.addRoundRect(0, 0, w, h, radius, radius, Path.Direction.CW);
        clipPath.close();
    }
}
