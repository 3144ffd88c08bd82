package mainscreen;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import common.ui.util.helper.ViewUtils;
import jaltelor.ledbanner.ledscreen.ui.activity.MainActivity;

/**
 * Follows the keyboard through the visible part of the window: while it is up (more than 200 px
 * hidden) the input bar sits above it, and when it goes the bar returns and the screen is full
 * screen again.
 */
public class DecorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final MainActivity activity;
    public final View decorView;

    public DecorLayoutListener(MainActivity activity, View decorView) {
        this.activity = activity;
        this.decorView = decorView;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        if (visible.bottom == activity.lastVisibleHeight) {
            return;
        }
        activity.lastVisibleHeight = visible.bottom;
        int hidden = decorView.getHeight() - visible.bottom;
        if (hidden > 200) {
            activity.keyboardShown = true;
            activity.bottomInset = hidden;
            activity.updateBottomMargin(activity.bottomView.getHeight(), 0);
        } else if (activity.keyboardShown) {
            activity.keyboardShown = false;
            activity.bottomInset = 0;
            activity.updateBottomMargin(0, ViewUtils.dpToPx(activity, 35));
            activity.setFullscreenFlags();
        }
    }
}
