package listener;

import android.animation.ValueAnimator;

import jaltelor.ledbanner.ledscreen.ui.view.MyScrollBarrageTextView;

/**
 * Moves the scrolling text of a MyScrollBarrageTextView to the animator's current offset.
 */
public class BarrageUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final MyScrollBarrageTextView view;

    public BarrageUpdateListener(MyScrollBarrageTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.offsetX = (int) animation.getAnimatedValue();
        view.invalidate();
    }
}
