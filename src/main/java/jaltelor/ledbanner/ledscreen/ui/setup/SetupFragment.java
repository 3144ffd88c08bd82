/*
 * Builds a settings screen with three tabbed pages for scroll, font and background inside a
 * ViewPager, plus a banner ad inside a frame. onCreateView inflates the layout and stores it in
 * rootView, and onActivityCreated then looks up the tab strip, pager and ad frame in it, so
 * onCreateView must run first. The fragments, titles and icons lists are filled in the same order,
 * and the tab loop pairs them by index. The pager adapter receives this fragment. onDestroy
 * releases the ad view and empties the ad containers.
 */
package jaltelor.ledbanner.ledscreen.ui.setup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ads.InterstitialAdManager;
import app.ui.setup.SetupPagerAdapter;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.setup.tab.SetupBackgroundFragment;
import jaltelor.ledbanner.ledscreen.ui.setup.tab.SetupFontFragment;
import jaltelor.ledbanner.ledscreen.ui.setup.tab.SetupScrollFragment;

public class SetupFragment extends Fragment
{
	public List<Fragment> fragments;
	public Context context;
	public View rootView;

	public TabLayout tabLayout;
	public ViewPager viewPager;

	@Nullable
	public FrameLayout adFrame;
	@Nullable
	public LinearLayout adLayout;
	@Nullable
	public AdView adView;


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if (getActivity() != null)
		{
			// Lookups go through rootView, this fragment's own layout, not the activity's.
			tabLayout = rootView.findViewById(R.id.tabLayout);
			viewPager = rootView.findViewById(R.id.viewPager);
			adFrame = rootView.findViewById(R.id.adFrame);
		}
		context = getContext();

		// The wrapper layout is full width and only as tall as its content, so the frame holds
		// just the banner. The banner is built into this wrapper rather than directly into
		// adFrame.
		adLayout = new LinearLayout(context.getApplicationContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adLayout.setLayoutParams(layoutParams);
		adFrame.addView(adLayout);
		// Both listener arguments are null, so no ad load or failure callback is attached here.
		adView = InterstitialAdManager.getInstance().createBannerAdWithListener(context.getApplicationContext(), adLayout, null, null);

		SetupScrollFragment setupScrollFragment = new SetupScrollFragment();
		SetupFontFragment setupFontFragment = new SetupFontFragment();
		SetupBackgroundFragment setupBackgroundFragment = new SetupBackgroundFragment();

		// The list is reused if it already exists. Clearing it first keeps it at exactly three
		// entries if this callback runs again on the same instance.
		if (fragments == null)
		{
			fragments = new ArrayList<>();
		}

		fragments.clear();
		fragments.add(setupScrollFragment);
		fragments.add(setupFontFragment);
		fragments.add(setupBackgroundFragment);


		List<String> titles = new ArrayList<>();
		titles.add(context.getString(R.string.title_scroll));
		titles.add(context.getString(R.string.title_font));
		titles.add(context.getString(R.string.title_background));

		List<Drawable> icons = new ArrayList<>();
		icons.add(context.getDrawable(R.drawable.ic_scroll));
		icons.add(context.getDrawable(R.drawable.ic_font));
		icons.add(context.getDrawable(R.drawable.ic_image));

		// With three pages, a limit of two keeps both neighbours of any page alive, so no tab is
		// torn down when the user switches.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new SetupPagerAdapter(this, getChildFragmentManager(), SetupPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
		// This creates the tabs from the adapter's pages. getTabAt(i) below therefore needs the
		// adapter to report at least as many pages as there are titles.
		tabLayout.setupWithViewPager(viewPager);

		for (int i = 0; i < titles.size(); i++)
		{
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			@SuppressLint("InflateParams") String title = titles.get(i);
			Drawable icon = icons.get(i);
			// Each tab gets its own inflated view holding a title and an icon, taken from the
			// lists at the same index.
			View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_view, null);
			TextView tvTitle = view.findViewById(R.id.textView);
			ImageView imageView = view.findViewById(R.id.imageView);
			tvTitle.setText(title);
			imageView.setImageDrawable(icon);
			tab.setCustomView(view);
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_setup, null);
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// The ad view is destroyed before the containers are emptied and every reference is
		// dropped, so nothing keeps the banner alive after the fragment is gone.
		if (adView != null)
		{
			adView.destroy();
			adView = null;
		}

		if (adFrame != null)
		{
			adFrame.removeAllViews();
			adFrame = null;
		}

		if (adLayout != null)
		{
			adLayout.removeAllViews();
			adLayout = null;
		}
	}
}
