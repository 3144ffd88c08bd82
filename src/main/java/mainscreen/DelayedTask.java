package mainscreen;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import jaltelor.ledbanner.ledscreen.ui.activity.MainActivity;

/**
 * Work the main screen posts for later: 0 closes the setup panel, 1 brings the text back to
 * scrolling after a pause, 2 opens the setup panel once the keyboard is down.
 */
public class DelayedTask implements Runnable {

    public final MainActivity activity;
    public final int which;

    public DelayedTask(MainActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void run() {
        if (activity.slidingPanel == null || activity.barrageTextView == null) {
            return;
        }
        if (which == 0) {
            if (activity.slidingPanel.getPanelState() != PanelState.COLLAPSED) {
                activity.slidingPanel.setPanelState(PanelState.COLLAPSED);
            }
        } else if (which == 1) {
            activity.barrageTextView.setVisibility(View.VISIBLE);
            activity.barrageTextView.setScrollAnimation(activity.scrollDirection);
            activity.pendingScrollRestore = false;
        } else if (which == 2) {
            activity.slidingPanel.setPanelState(PanelState.EXPANDED);
        }
    }
}
