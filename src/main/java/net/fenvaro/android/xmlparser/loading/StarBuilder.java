package net.fenvaro.android.xmlparser.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Draws the loading star of the game screens, turned by the animation's fraction.
 */
public class StarBuilder {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public StarBuilder(Context context) {
        paint.setColor(0xFFFFB300);
    }

    public void draw(Canvas canvas, Rect bounds, float fraction) {
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        path.reset();
        // ten corners: the outer points and the inner notches between them
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2 + 2 * Math.PI * fraction;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = bounds.exactCenterX() + (float) (r * Math.cos(angle));
            float y = bounds.exactCenterY() + (float) (r * Math.sin(angle));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
