/*
 * Pages come from getItem only when the fragment manager holds none for a position; otherwise the
 * framework reuses the existing fragment. Capturing instantiateItem's result is what keeps the
 * fields in step either way.
 */
package adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jaltelor.ledbanner.ledscreen.ui.fragment.CommonModelFragment;
import jaltelor.ledbanner.ledscreen.ui.fragment.MyModelFragment;

/**
 * The model screen's two pages: the presets, then the saved models. The fields hold the pages as
 * shown, restored ones included.
 */
public class ModelPagerAdapter extends FragmentPagerAdapter {

    public CommonModelFragment commonFragment;
    public MyModelFragment myFragment;

    public ModelPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the saved-models page; getCount limits positions to 0
        // and 1.
        return position == 0 ? new CommonModelFragment() : new MyModelFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // After a rotation, super returns the restored fragment rather than calling getItem again.
        Object page = super.instantiateItem(container, position);
        if (position == 0) {
            commonFragment = (CommonModelFragment) page;
        } else {
            myFragment = (MyModelFragment) page;
        }
        return page;
    }
}
