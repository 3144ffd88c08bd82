/*
 * Extends ScrollView with its three usual constructors, each passing its arguments straight to
 * ScrollView. onScrollChanged only calls the ScrollView version, and setScrollViewListener has an
 * empty body, so the listener it is given is not kept.
 */
package jaltelor.ledbanner.ledscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import listener.ScrollViewListener;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
    }
}
