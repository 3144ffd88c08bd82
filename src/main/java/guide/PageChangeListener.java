/*
 * On each page change, sets the selected state of all four dots so that only the dot for the new
 * position is on. A position outside 0 to 3 leaves every dot unselected. The kind argument is not
 * kept.
 */
package guide;

import androidx.viewpager.widget.ViewPager;

import jaltelor.ledbanner.ledscreen.ui.activity.GuidePageActivity;

/** Kind 0, the guide's pages: the dot of the shown page is selected. */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final GuidePageActivity activity;

    public PageChangeListener(GuidePageActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.dotOne.setSelected(position == 0);
        activity.dotTwo.setSelected(position == 1);
        activity.dotThree.setSelected(position == 2);
        activity.dotFour.setSelected(position == 3);
    }
}
