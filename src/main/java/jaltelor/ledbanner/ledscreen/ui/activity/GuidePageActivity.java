package jaltelor.ledbanner.ledscreen.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.f0_2;
import androidx.activity.g0_2;
import androidx.activity.p_2;
import androidx.activity.q_2;
import androidx.activity.r_2;
import androidx.activity.s_2;
import androidx.activity.t_2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import j5.AdManager;

import java.util.ArrayList;

import k5.DialogClickListener;

import jaltelor.ledbanner.ledscreen.R;

import n1.InsetsCompat;
import n1.LegacyInsetsController;
import n1.LegacyInsetsControllerApi26;
import n1.LegacyInsetsControllerApi30;
import n1.ViewCompatHelper;

import n5.NativeAdSource;

import v9.DarkModeDetector;

import xc.InsetsListener;
import xc.PageChangeListener;

import u5.AdSlot;
import n5.AdSource;
import t5.AdView;

import yc.GuidePagerAdapter;

/**
 * Four-page onboarding screen opened by LauncherActivity. Leaving it through openMainActivity
 * resets the guide counter.
 */
public class GuidePageActivity extends AppCompatActivity {
    public static final int START_PAGE = 0;
    public ViewPager viewPager;
    public TextView guideText;
    public ImageView dotOne, dotTwo, dotThree, dotFour;
    public TextView nextButton;
    public FrameLayout adContainer;
    public final ArrayList pageImages = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge: transparent status bar, scrimmed navigation bar
        DarkModeDetector detectDarkMode = f0_2.i;
        g0_2 statusBarStyle = new g0_2(0, 0, detectDarkMode);
        g0_2 navigationBarStyle = new g0_2(p_2.a, p_2.b, detectDarkMode);
        View decorView = getWindow().getDecorView();
        boolean statusBarIsDark = (Boolean) detectDarkMode.invoke(decorView.getResources());
        boolean navigationBarIsDark = (Boolean) detectDarkMode.invoke(decorView.getResources());
        int sdkInt = Build.VERSION.SDK_INT;
        t_2 edgeToEdge = sdkInt >= 29 ? new s_2() : sdkInt >= 26 ? new r_2() : new q_2();
        edgeToEdge.a(statusBarStyle, navigationBarStyle, getWindow(), decorView, statusBarIsDark, navigationBarIsDark);
        // Window styling runs before super.onCreate and setContentView, so the bars are set up
        // before the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);

        if (getWindow() != null) {
            // Bar setup failures are only logged, and the guide still opens with whatever bar
            // styling is already in place.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    InsetsCompat.configureInsetsController(getWindow().getInsetsController());
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    Window window = getWindow();
                    View windowDecorView = getWindow().getDecorView();
                    int sdk = Build.VERSION.SDK_INT;
                    (sdk >= 30 ? new LegacyInsetsControllerApi30(window)
                            : sdk >= 26 ? new LegacyInsetsControllerApi26(window, windowDecorView)
                            : new LegacyInsetsController(window, windowDecorView)).setLightStatusBars(false);
                }
                getWindow().setNavigationBarColor(getColor(R.color.guide_bg_end));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ViewCompatHelper.setInsetsListener(findViewById(R.id.guide_page_root), new InsetsListener());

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
        if (!adSlots.isEmpty()) {
            // The key 302 is the same one onDestroy looks up to release the ad view from this
            // container.
            adsHelper.loadAd(this, adSlots.listIterator(), adContainer, 302, "", 0, 0, null);
        }

        pageImages.add(R.drawable.img_guide_pg1);
        pageImages.add(R.drawable.img_guide_pg2);
        pageImages.add(R.drawable.img_guide_pg3);
        pageImages.add(R.drawable.img_guide_pg4);
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter();
        guidePagerAdapter.images = pageImages;
        guidePagerAdapter.context = GuidePageActivity.this;
        viewPager.setAdapter(guidePagerAdapter);
        viewPager.setCurrentItem(START_PAGE);
        // The first dot is selected by hand to match start page 0.
        dotOne.setSelected(true);
        viewPager.b(new PageChangeListener(this, 0));
        nextButton.setOnClickListener(new DialogClickListener(this, 2));
    }

    public final void openMainActivity() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Writing 0 makes LauncherActivity open MainActivity on later starts until the counter
        // climbs back to 3.
        prefs.edit().putInt("show_guide_page", START_PAGE).apply();
        Intent intent = new Intent(GuidePageActivity.this, MainActivity.class);
        // Clearing the top and finishing keep the guide off the back stack behind MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onBackPressed() {
        // Back does nothing on the first three pages. Only on the last page, index 3 of four, does
        // it close the guide and open MainActivity.
        if (viewPager.getCurrentItem() == 3) {
            super.onBackPressed();
            openMainActivity();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The container is nulled at the end, so a second call skips the release loop.
        if (adContainer != null) {
            AdsHelper adsHelper = AdManager.getInstance(getApplication());
            for (AdSlot adSlot : (ArrayList<AdSlot>) adsHelper.adSlots) {
                AdSource adSource = adSlot.getSource(2);
                NativeAdSource nativeAdSource;
                // Only native sources hold per-key ad views, and other source types are skipped.
                if (adSource instanceof NativeAdSource) {
                    nativeAdSource = (NativeAdSource) adSource;
                } else {
                    nativeAdSource = null;
                }
                if (nativeAdSource != null) {
                    AdView adView = (AdView) nativeAdSource.adViews.get(302, null);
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
