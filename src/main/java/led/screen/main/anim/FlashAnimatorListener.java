package led.screen.main.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import jaltelor.ledbanner.ledscreen.ui.MainActivity;

/** The flash of hidden controls is over: they go again, unless they were shown meanwhile. */
public class FlashAnimatorListener extends AnimatorListenerAdapter {

    public final MainActivity activity;

    public FlashAnimatorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.controlsHidden) {
            activity.controlsLayout.setVisibility(View.GONE);
        }
    }
}
