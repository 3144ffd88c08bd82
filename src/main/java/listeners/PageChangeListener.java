package listeners;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import jaltelor.ledbanner.ledscreen.ui.activity.ModelActivity;

/**
 * Kind 1, the model screen's pages: mode follows the page, and the confirm button shows on the
 * presets and on the saved models while there are any.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final ModelActivity activity;

    public PageChangeListener(ModelActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.mode = position;
        activity.sureSelectLayout.setVisibility(position == 0 || activity.defaultEnabled ? View.VISIBLE : View.INVISIBLE);
    }
}
