/*
 * Shows a four-page onboarding pager with indicator dots, a next button and an ad container.
 * onCreate sets the window edge-to-edge, loads an ad under placement code 302 when any ad slots
 * exist, and fills the pager with four drawables. openMainActivity writes 0 into the
 * "show_guide_page" counter and replaces this screen with MainActivity. onDestroy releases the
 * placement-302 views from each slot's native source before the container is cleared.
 */
package jaltelor.ledbanner.ledscreen.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import ads.AdManager;

import java.util.ArrayList;

import guide.DialogClickListener;

import jaltelor.ledbanner.ledscreen.R;

import adslot.NativeAdSource;

import guide.InsetsListener;
import guide.PageChangeListener;

import adslot.AdSlot;
import adslot.AdSource;
import adslot.AdView;

import guide.GuidePagerAdapter;

public class GuidePageActivity extends AppCompatActivity {
    /**
     * Used both as the first pager index and as the counter value written on leaving, so the
     * launcher only counts up from 0 on later starts.
     */
    public static final int START_PAGE = 0;
    public ViewPager viewPager;
    public TextView guideText;
    public ImageView dotOne, dotTwo, dotThree, dotFour;
    public TextView nextButton;
    public FrameLayout adContainer;
    /**
     * Raw list of drawable resource IDs in page order, handed to the adapter. Index 3 is the last
     * page.
     */
    public final ArrayList pageImages = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge: transparent status bar; the navigation bar takes the guide's colour below
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);

        // The try means a failure while setting the bar appearance or colour is only logged, and
        // the guide still loads.
        if (getWindow() != null) {
            try {
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(false);
                getWindow().setNavigationBarColor(getColor(R.color.guide_bg_end));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Because the decor no longer fits system windows, the root view receives the window
        // insets through this listener.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.guide_page_root), new InsetsListener());

        viewPager = findViewById(R.id.guide_page_vp);

        guideText = findViewById(R.id.guide_page_tv);
        dotOne = findViewById(R.id.guide_page_iv_one);
        dotTwo = findViewById(R.id.guide_page_iv_two);
        dotThree = findViewById(R.id.guide_page_iv_three);
        dotFour = findViewById(R.id.guide_page_iv_four);
        nextButton = findViewById(R.id.guide_page_tv_next);

        adContainer = findViewById(R.id.fl_google_ad);
        AdsHelper adsHelper = AdManager.getInstance(getApplication());
        ArrayList adSlots = adsHelper.adSlots;
        // With no slots configured, no ad request is made and the container stays empty.
        if (!adSlots.isEmpty()) {
            adsHelper.loadAd(this, adSlots.listIterator(), adContainer, 302, "", 0, 0, null);
        }

        pageImages.add(R.drawable.img_guide_pg1);
        pageImages.add(R.drawable.img_guide_pg2);
        pageImages.add(R.drawable.img_guide_pg3);
        pageImages.add(R.drawable.img_guide_pg4);
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter();
        guidePagerAdapter.images = pageImages;
        guidePagerAdapter.context = this;
        viewPager.setAdapter(guidePagerAdapter);
        viewPager.setCurrentItem(START_PAGE);
        // setCurrentItem on the page already shown does not report a page change, so the first dot
        // is selected here.
        dotOne.setSelected(true);
        viewPager.addOnPageChangeListener(new PageChangeListener(this, 0));
        nextButton.setOnClickListener(new DialogClickListener(this, 2));
    }

    public final void openMainActivity() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Resetting to 0 means LauncherActivity will not return to the guide until its counter has
        // counted back up to 3.
        prefs.edit().putInt("show_guide_page", START_PAGE).apply();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task. The finish
        // call that follows keeps Back from returning to the guide.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored on pages 0 to 2. On page 3, the last of four, the guide finishes and
        // then opens the main screen.
        if (viewPager.getCurrentItem() == 3) {
            super.onBackPressed();
            openMainActivity();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // adContainer is set to null below, so this release work runs at most once.
        if (adContainer != null) {
            AdsHelper adsHelper = AdManager.getInstance(getApplication());
            for (AdSlot adSlot : adsHelper.adSlots) {
                // Only native sources keep views keyed by placement. Other source types yield null
                // and are skipped.
                AdSource adSource = adSlot.getSource(2);
                NativeAdSource nativeAdSource;
                if (adSource instanceof NativeAdSource) {
                    nativeAdSource = (NativeAdSource) adSource;
                } else {
                    nativeAdSource = null;
                }
                if (nativeAdSource != null) {
                    // 302 matches the placement code passed to loadAd in onCreate.
                    AdView adView = nativeAdSource.adViews.get(302, null);
                    if (adView != null) {
                        adView.release(adContainer);
                    }
                }
            }
            adContainer.removeAllViews();
            adContainer = null;
        }
    }
}
