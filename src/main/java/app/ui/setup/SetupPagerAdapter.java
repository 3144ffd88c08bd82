package app.ui.setup;

import a.l.a.m;
import a.l.a.r;

import androidx.fragment.app.Fragment;

import jaltelor.ledbanner.ledscreen.ui.setup.SetupFragment;

/**
 * Pages and page count are read from the fragment's list on each call, so they follow its current
 * contents.
 */
public class SetupPagerAdapter extends r {

    public final SetupFragment fragment;

    public SetupPagerAdapter(SetupFragment fragment, m fragmentManager, int behavior) {
        super(fragmentManager, behavior);

        this.fragment = fragment;
    }

    @Override
    public Fragment a(int position) {
        return fragment.fragments.get(position);
    }

    @Override
    public int a() {
        return fragment.fragments.size();
    }
}
