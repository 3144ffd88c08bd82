/*
 * Draws a solid divider of fixed height and color under RecyclerView children and reserves that
 * height below every item. Drawing covers all attached children except the last one, while the
 * spacing applies to all of them.
 */
package app.gift;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    public int dividerHeight;
    public Paint dividerPaint;

    public ListDividerDecoration(int dividerHeight, int dividerColor) {
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The loop stops one short, so the last attached child gets no drawn line even though
        // space below it is still reserved.
        for (int i = 0; i < childCount-1; i++) {
            View child = parent.getChildAt(i);
            // The divider spans the padded width and runs from the child's bottom edge down by
            // dividerHeight pixels, filling the gap reserved in getItemOffsets.
            c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.getViewLayoutPosition();
        outRect.set(0, 0, 0, 0);
        // Offsets are reset first so only the bottom gap remains, and every item, the last
        // included, gets dividerHeight below it.
        outRect.bottom = dividerHeight;
    }
}
