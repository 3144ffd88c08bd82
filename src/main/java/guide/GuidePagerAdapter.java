/*
 * Supplies the pager with one new ImageView per page, each showing the resource at that position
 * in images. Both fields must be set before the pager first asks for the count.
 */
package guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/** The guide's pages: one full-page image each. */
public class GuidePagerAdapter extends PagerAdapter {

    /**
     * Drawable resource ids in page order; the list's size is the page count.
     */
    public ArrayList<Integer> images;
    public Context context;

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(images.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity matches a key to
        // its view.
        return view == object;
    }
}
