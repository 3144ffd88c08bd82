/*
 * Draws a text view whose background and border can both follow one corner radius, which is read
 * from the borderCornerRadius attribute and defaults to 0. setBackground(int) builds a rounded
 * solid-colour drawable. setStroke turns on a fixed-colour outline that onDraw paints over the
 * text on each draw whenever the width is above 0.
 */
package jaltelor.ledbanner.ledscreen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import jaltelor.ledbanner.ledscreen.R;

public class BorderTextView extends AppCompatTextView {

    public Paint borderPaint = new Paint();

    public RectF borderRect = new RectF();

    public int cornerRadius;

    public int strokeWidth;

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.BorderTextView_borderCornerRadius, 0);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (strokeWidth > 0) {
            // The rectangle is inset by half the stroke width, because a stroke is centred on the
            // path. With width 4 the rect spans 2 to width minus 2, so the whole line stays inside
            // the view.
            borderRect.left = borderRect.top = strokeWidth * 0.5f;
            borderRect.right = getMeasuredWidth() - strokeWidth * 0.5f;
            borderRect.bottom = getMeasuredHeight() - strokeWidth * 0.5f;

            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        }
    }

    /**
     * Overload taking a colour. It wraps the colour in a GradientDrawable with the same corner
     * radius as the border and hands it to the Drawable version.
     */
    public void setBackground(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(cornerRadius);
        background.setColor(color);
        this.setBackground(background);
    }

    /**
     * Passing 0 or less turns the border off, because onDraw only draws when strokeWidth is above
     * 0.
     */
    public void setStroke(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(Color.parseColor("#FF2B2D32"));

        invalidate();
    }
}
