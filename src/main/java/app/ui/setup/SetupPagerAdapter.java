/*
 * Pages through the fragment list held by a SetupFragment, reading that list on every call so the
 * count and items follow its current contents.
 */
package app.ui.setup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jaltelor.ledbanner.ledscreen.ui.setup.SetupFragment;

public class SetupPagerAdapter extends FragmentPagerAdapter {

    public final SetupFragment fragment;

    public SetupPagerAdapter(SetupFragment fragment, FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);

        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie within the fragments list's bounds.
        return fragment.fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragment.fragments.size();
    }
}
