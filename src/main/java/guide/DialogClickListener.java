package guide;

import android.view.View;

import jaltelor.ledbanner.ledscreen.ui.activity.GuidePageActivity;

/** Kind 2, the guide's next button: the next page, or the main screen from the last one. */
public class DialogClickListener implements View.OnClickListener {

    public final GuidePageActivity activity;

    public DialogClickListener(GuidePageActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int page = activity.viewPager.getCurrentItem();
        // four pages, the last is 3
        if (page < 3) {
            activity.viewPager.setCurrentItem(page + 1);
        } else {
            activity.openMainActivity();
        }
    }
}
