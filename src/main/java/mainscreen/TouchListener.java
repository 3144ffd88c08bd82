package mainscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import keyboard.KeyboardUtils;
import jaltelor.ledbanner.ledscreen.ui.activity.MainActivity;

/**
 * Touches on the banner. While the setup panel is open a touch closes it. A tap (moved less than
 * 10 px) hides the keyboard if it is up; on a locked screen it shows the lock icon, which fades
 * out over 3 s (at most once in that time); else it shows or hides the controls.
 */
public class TouchListener implements View.OnTouchListener {

    public final MainActivity activity;

    public TouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (activity.slidingPanel.getPanelState() != PanelState.COLLAPSED) {
            activity.slidingPanel.setPanelState(PanelState.COLLAPSED);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.touchDownX = event.getRawX();
            activity.touchDownY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getRawX() - activity.touchDownX) < 10
                && Math.abs(event.getRawY() - activity.touchDownY) < 10) {
            if (activity.keyboardShown) {
                KeyboardUtils.hideKeyboard(activity.mEtContent);
            } else if (activity.screenLocked) {
                showLockIcon();
            } else {
                activity.setControlsVisible(activity.bottomLayout.getVisibility() != View.VISIBLE);
            }
        }
        return true;
    }

    private void showLockIcon() {
        long now = System.currentTimeMillis();
        if (now - activity.lastTouchTime <= 3000) {
            return;
        }
        activity.lastTouchTime = now;
        View lock = activity.mLockImageView;
        lock.setAlpha(1f);
        lock.setVisibility(View.VISIBLE);
        activity.lockFadeAnim = ObjectAnimator.ofFloat(lock, "alpha", 1f, 1f, 0f);
        activity.lockFadeAnim.setDuration(3000);
        activity.lockFadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // unlocking cancels the fade and keeps the icon
                if (activity.screenLocked) {
                    lock.setVisibility(View.GONE);
                    lock.setAlpha(1f);
                }
            }
        });
        activity.lockFadeAnim.start();
    }
}
