/*
 * Runs a two-page screen for choosing display settings. The first page offers sixteen fixed
 * presets. The second page lists saved models and supports batch selection and deletion. onCreate
 * styles the window, loads a banner, wires the pager to the tabs and routes four icon taps to
 * onClick. Confirming writes either a preset or the selected saved model into shared preferences,
 * then tries an interstitial ad and, if none is shown, returns RESULT_OK and finishes. The
 * toolbar, count label, delete icon and select-all icon are driven by public methods that share
 * selection state with the second page's fragment: selectedItems, checkedStates, allSelected and
 * its adapter.
 */
package jaltelor.ledbanner.ledscreen.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import constants.LedConstants;

import common.ui.util.helper.ViewUtils;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.google.android.material.tabs.TabLayout;

import androidx.core.content.res.ResourcesCompat;

import ads.AdManager;

import display.WindowParamsHelper;

import net.fenvaro.android.xmlparser.utils.LifecycleUtils;

import adcallback.AdResultCallback;

import java.util.ArrayList;

import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.fragment.CommonModelFragment;
import jaltelor.ledbanner.ledscreen.ui.fragment.MyModelFragment;
import jaltelor.ledbanner.ledscreen.ui.view.DeleteDialog;
import jaltelor.ledbanner.ledscreen.utils.NoScrollViewPager;

import lib.image.tint.util.IconTinter;

import listeners.DeleteDialogListener;
import listeners.PageChangeListener;

import recycler.ModelConfig;
import adapters.ModelPagerAdapter;

/**
 * The activity itself is the click listener for its four icons, and onClick tells them apart by
 * view id, so one handler keeps all toolbar actions in one place.
 */
public class ModelActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * commonToolbar and batchToolbar are swapped by switchToolbar. One is shown outside batch
     * selection and the other during it.
     */
    public LinearLayout commonToolbar;
    public LinearLayout batchToolbar;
    /**
     * Shows the localized selected label followed by a count in parentheses. It is written by
     * updateSelectedCount, and by switchToolbar when batch mode starts.
     */
    public TextView selectedNumText;
    /**
     * Its enabled flag and its tint are set together by setDeleteEnabled, so a gray delete icon is
     * also a disabled one.
     */
    public ImageView deleteIcon;
    public ImageView selectAllIcon;
    public TabLayout tabLayout;
    /**
     * Page index 0 is the preset page. onClick treats every other index as the saved-model page.
     * The field is nulled in onDestroy.
     */
    public NoScrollViewPager viewPager;
    /**
     * Holds the confirm icon. onCreate raises it from INVISIBLE to VISIBLE only when the pager
     * starts on page 0.
     */
    public LinearLayout sureSelectLayout;
    public ImageView backIcon;
    public ImageView sureSelectIcon;
    /**
     * onClick and onBackPressed read commonFragment and myFragment straight from this adapter, so
     * the fragment each path uses must exist when that path runs.
     */
    public ModelPagerAdapter pagerAdapter;
    public LinearLayout adContainer;
    /**
     * adFrame is the slot from the layout, and adContainer is the child built in code and placed
     * inside it to hold the banner.
     */
    public FrameLayout adFrame;
    /**
     * Only onBackPressed reads it in this class, and nothing here assigns it after its start value
     * of 0. When it equals 1, a back press first tries to leave batch selection instead of closing
     * the screen.
     */
    public int mode = 0;
    public boolean defaultEnabled=true;

    /**
     * Configures the window before super.onCreate. It then inflates the layout, looks up the
     * views, builds the banner slot, binds two titled tabs to the pager, and sets the starting
     * confirm-button visibility. The view lookups depend on setContentView having run first,
     * otherwise they would return null.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // setNavigationBarColor has no visible effect while translucent navigation is set, which
        // is why that flag is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // These layout flags let the content extend under the status and navigation bars while the
        // bars stay on screen. The bar colors set below are drawn over that area.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // This flag makes the window draw the system bar backgrounds itself, which is what lets
        // both setStatusBarColor and setNavigationBarColor below take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.model_bg));
        window.setNavigationBarColor(getResources().getColor(R.color.model_selected_bg));
        // On API 28 and above, the window attributes are read, adjusted by WindowParamsHelper, and
        // handed back through setAttributes so that the window applies the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            WindowParamsHelper.apply(lp);
            getWindow().setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        backIcon = findViewById(R.id.model_iv_back);
        commonToolbar = findViewById(R.id.model_ll_common_toolbar);
        tabLayout = findViewById(R.id.model_tl);
        viewPager = findViewById(R.id.model_vp);
        sureSelectLayout = findViewById(R.id.model_ll_sure_selected_model);
        sureSelectIcon = findViewById(R.id.model_iv_sure_selected_model);
        batchToolbar = findViewById(R.id.model_ll_batch_toolbar);
        selectedNumText = findViewById(R.id.model_tv_selected_num);
        deleteIcon = findViewById(R.id.model_iv_delete);
        selectAllIcon = findViewById(R.id.model_iv_choice_all);
        adFrame = findViewById(R.id.model_fl_google_ad);
        // The banner goes into a container built in code and held in a field, because the same
        // container has to be handed to releaseAd in onDestroy.
        this.adContainer = new LinearLayout(getApplicationContext());
        // A MATCH_PARENT width and WRAP_CONTENT height make the container span the frame
        // horizontally while taking the height of whatever it holds.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.adContainer.setLayoutParams(layoutParams);
        // The container is placed in the frame before the banner request, so the request receives
        // a view already inside the layout.
        this.adFrame.addView(this.adContainer);
        AdsHelper adsHelper = AdManager.getInstance(getApplication());
        // The request runs on each onCreate. A recreated activity builds a new container and loads
        // a new banner into it.
        adsHelper.loadBannerAd(this,this.adContainer,"",-1,null);
        LifecycleUtils.observe(getLifecycle(), this.adFrame);

        // The title order must match the page order: index 0 labels the preset page and index 1
        // the saved-model page.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.hot));
        titles.add(getString(R.string.my));

        pagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), ModelPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter, so the titles are applied
        // afterwards. getTabAt(0) and getTabAt(1) return null, and the loop throws, if the adapter
        // supplies fewer than two pages.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.getTabAt(i).setText(titles.get(i));
        }
        viewPager.addOnPageChangeListener(new PageChangeListener(this, 1));

        // Show the confirm button when the first tab is shown
        if (viewPager.getCurrentItem() == 0) {
            // Only INVISIBLE is raised to VISIBLE here. A layout inflated as GONE stays hidden
            // even on page 0.
            if (this.sureSelectLayout.getVisibility() == View.INVISIBLE) {
                this.sureSelectLayout.setVisibility(View.VISIBLE);
            }
        }
        // All four icons share this activity as their listener.
        backIcon.setOnClickListener(this);
        sureSelectIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        selectAllIcon.setOnClickListener(this);
    }

    /**
     * Calls super first, then releases the banner and clears the views it created. Each block is
     * guarded by a null check and nulls its field, so running these steps twice skips the work the
     * second time.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.adContainer != null) {
            // releaseAd runs while the container still holds its children. Removing the views
            // first would hand it an empty container.
            AdManager.getInstance(getApplication()).releaseAd(this.adContainer,205);
            this.adContainer.removeAllViews();
            // After this point, methods that touch adContainer, adFrame or viewPager, such as
            // switchToolbar, must not be called, because those fields are null.
            this.adContainer = null;
        }
        if (this.adFrame != null) {
            this.adFrame.removeAllViews();
            this.adFrame = null;
        }
        if (viewPager != null) {
            viewPager = null;
        }
    }
    /**
     * Loads a fresh drawable on each call and tints it white when value is true or light gray when
     * false. The icon's enabled flag follows value. The null theme argument means the drawable is
     * resolved without a theme.
     */
    public final void setDeleteEnabled(boolean value) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_template_delete, null);
        if (value) {
            this.deleteIcon.setEnabled(true);
            IconTinter.tint(this, R.color.white, drawable, this.deleteIcon);
        } else {
            this.deleteIcon.setEnabled(false);
            IconTinter.tint(this, R.color.gray_light, drawable, this.deleteIcon);
        }
    }
    /**
     * Builds the label by concatenation, so the number stays outside the localized string. For
     * example, count 3 gives the selected text followed by "(3)", and count 0 gives "(0)".
     */
    public final void updateSelectedCount(int count) {
        String countText = getString(R.string.selected) + "(" + count + ")";
        selectedNumText.setText(countText);
    }
    /**
     * Swaps the two toolbars and sets the pager's no-scroll flag. true enters batch mode: it shows
     * the batch toolbar, resets the count to 1 and passes true to setNoScroll. false shows the
     * common toolbar and passes false.
     */
    public final void switchToolbar(boolean showBatch) {
        if (showBatch) {
            // Each visibility change is guarded by the state it expects, so a toolbar left
            // INVISIBLE by other code is not touched by either branch.
            if (commonToolbar.getVisibility() == View.VISIBLE) {
                commonToolbar.setVisibility(View.GONE);
            }
            if (batchToolbar.getVisibility() == View.GONE) {
                batchToolbar.setVisibility(View.VISIBLE);
            }

            // Entering batch mode always shows a count of 1 without reading any selection list. A
            // caller that enters with a different number selected has to call updateSelectedCount
            // afterwards.
            String countText = getString(R.string.selected) + "(1)";
            selectedNumText.setText(countText);
            viewPager.setNoScroll(true);
        } else {
            if (batchToolbar.getVisibility() == View.VISIBLE) {
                batchToolbar.setVisibility(View.GONE);
            }
            // The mirror of the batch branch: the common toolbar comes back only from GONE.
            if (commonToolbar.getVisibility() == View.GONE) {
                commonToolbar.setVisibility(View.VISIBLE);
            }
            viewPager.setNoScroll(false);
        }
    }
    /**
     * Only changes the tint of the select-all icon: the selected_border color when true and white
     * when false. It leaves selectedItems, checkedStates and allSelected unchanged, so callers
     * keep those in step themselves.
     */
    public final void setSelectAllState(boolean isSelected) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_template_select_all, null);
        if (isSelected) {
            IconTinter.tint(this, R.color.selected_border, drawable, this.selectAllIcon);
        } else {
            IconTinter.tint(this, R.color.white, drawable, this.selectAllIcon);
        }
    }
    /**
     * When mode is 1 and the saved-model adapter is in select mode, a back press ends selection
     * and keeps the screen open. In every other case, including a null adapter, the platform
     * default runs and closes the activity. When mode is 1, myFragment must exist, otherwise
     * reading its adapter throws.
     */
    @Override
    public final void onBackPressed() {
        // Leave batch selection first when it is active
        if (mode == 1) {
            MyModelFragment fragment = pagerAdapter.myFragment;
            ModelConfig adapter = fragment.adapter;

            if (adapter != null && adapter.selectMode) {
                // Both setSelectMode(false) here and the direct field write below leave selectMode
                // false. The two lists are then emptied so that the next entry into batch mode
                // starts with nothing selected.
                adapter.setSelectMode(false);
                fragment.selectedItems.clear();
                fragment.checkedStates.clear();
                // allSelected is the select-all toggle read by the select-all click. Clearing it makes
                // the next tap select all again.
                fragment.allSelected = false;
                fragment.activity.setSelectAllState(false);
                fragment.adapter.selectMode = false;
                // Restores the common toolbar and unlocks pager swiping. The delete icon's enabled
                // state is left as it was.
                switchToolbar(false);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Dispatches by view id. The back icon reuses onBackPressed. The confirm icon applies a preset
     * or a saved model, then either shows an interstitial or returns at once. The delete icon
     * opens a confirmation dialog. The select-all icon toggles full selection on the saved-model
     * page.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Routing through onBackPressed means the toolbar back icon also leaves batch selection
        // before it closes the screen.
        if (id == R.id.model_iv_back) {
            onBackPressed();
            return;
        }
        if (id == R.id.model_iv_sure_selected_model) {
            // Apply the selected preset model and return
            if (viewPager.getCurrentItem() == 0) {
                CommonModelFragment fragment = pagerAdapter.commonFragment;
                SharedPreferences prefs = fragment.context.getSharedPreferences(LedConstants.PREFS_NAME, MODE_PRIVATE);
                // KEY_MODEL_SAVED is committed by its own editor before the preset editor. Both
                // apply calls update the in-memory preferences at once, so code in this process
                // that reads them afterwards sees both writes.
                prefs.edit().putBoolean(LedConstants.KEY_MODEL_SAVED, true).apply();
                // selectedIndex values 1 to 16 each write one preset. Any other value, such as 0
                // or 17, reaches default and writes no preset keys. KEY_MODEL_SAVED is still set
                // to true, and the ad-or-finish step below still runs with the old settings left
                // in place.
                switch (fragment.selectedIndex) {
                    // Presets 1 to 6, 8 to 11 and 16 use KEY_MODE 1 and write thirteen keys.
                    // Presets 7 and 12 to 15 use KEY_MODE 0 and write twelve, because they omit
                    // KEY_SCALE.
                    case 1: {
                        // Presets that store KEY_MODE 1 also store KEY_SCALE. The KEY_MODE 0
                        // presets (7, 12, 13, 14, 15) leave KEY_SCALE out, so the scale already in
                        // the preferences stays. Heights are 150 or 180 passed through
                        // ViewUtils.spToPx with the fragment's context.
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_one_text))
                                .putInt(LedConstants.KEY_MODE, 1)
                                .putFloat(LedConstants.KEY_SCALE, 0.8f)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 150))
                                .putInt(LedConstants.KEY_EFFECT, 1)
                                .putBoolean(LedConstants.KEY_REVERSE, true)
                                .putBoolean(LedConstants.KEY_LOOP, false)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.DEFAULT_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, true)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.MODEL_ONE_TEXT_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_ONE_BG_COLOR)
                                .apply();

                        break;
                    }
                    // Differs from preset 1 in name, text type and background color, and also in
                    // effect 3 with reverse false.
                    case 2: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_two_text))
                                .putInt(LedConstants.KEY_MODE, 1)
                                .putFloat(LedConstants.KEY_SCALE, 0.8f)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 150))
                                .putInt(LedConstants.KEY_EFFECT, 3)
                                .putBoolean(LedConstants.KEY_REVERSE, false)
                                .putBoolean(LedConstants.KEY_LOOP, false)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.DEFAULT_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, true)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.MODEL_TWO_TEXT_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_TWO_BG_COLOR)
                                .apply();

                        break;
                    }
                    // Preset 3 is the first with KEY_SELECT_MODE false. Its KEY_TEXT_TYPE receives
                    // the value of DEFAULT_COLOR_TYPE.
                    case 3: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_three_text))
                                .putInt(LedConstants.KEY_MODE, 1)
                                .putFloat(LedConstants.KEY_SCALE, 0.8f)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 150))
                                .putInt(LedConstants.KEY_EFFECT, 0)
                                .putBoolean(LedConstants.KEY_REVERSE, false)
                                .putBoolean(LedConstants.KEY_LOOP, false)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.DEFAULT_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, false)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_THREE_BG_COLOR)
                                .apply();

                        break;
                    }
                    // Presets 4 and 8 match in mode, scale, height 150, effect 4, reverse, loop,
                    // select mode and shadow. They differ only in name, text type and background
                    // color.
                    case 4: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_four_text))
                                .putInt(LedConstants.KEY_MODE, 1)
                                .putFloat(LedConstants.KEY_SCALE, 0.8f)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 150))
                                .putInt(LedConstants.KEY_EFFECT, 4)
                                .putBoolean(LedConstants.KEY_REVERSE, true)
                                .putBoolean(LedConstants.KEY_LOOP, true)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.DEFAULT_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, false)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.DEFAULT_BG_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_FOUR_BG_COLOR)
                                .apply();

                        break;
                    }
                    case 5: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_five_text))
                                .putInt(LedConstants.KEY_MODE, 1)
                                .putFloat(LedConstants.KEY_SCALE, 0.8f)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 150))
                                .putInt(LedConstants.KEY_EFFECT, 2)
                                .putBoolean(LedConstants.KEY_REVERSE, false)
                                .putBoolean(LedConstants.KEY_LOOP, false)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.DEFAULT_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, false)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.MODEL_FIVE_TEXT_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_FIVE_BG_COLOR)
                                .apply();

                        break;
                    }
                    case 6: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_six_text))
                                .putInt(LedConstants.KEY_MODE, 1)
                                .putFloat(LedConstants.KEY_SCALE, 0.8f)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 150))
                                .putInt(LedConstants.KEY_EFFECT, 4)
                                .putBoolean(LedConstants.KEY_REVERSE, true)
                                .putBoolean(LedConstants.KEY_LOOP, false)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.DEFAULT_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, true)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.MODEL_SIX_TEXT_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_SIX_BG_COLOR)
                                .apply();

                        break;
                    }
                    // The first KEY_MODE 0 preset. No scale is written here, and the height rises
                    // to spToPx of 180.
                    case 7: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_seven_text))
                                .putInt(LedConstants.KEY_MODE, 0)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 180))
                                .putInt(LedConstants.KEY_EFFECT, 1)
                                .putBoolean(LedConstants.KEY_REVERSE, false)
                                .putBoolean(LedConstants.KEY_LOOP, false)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.DEFAULT_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, true)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_SEVEN_BG_COLOR)
                                .apply();

                        break;
                    }
                    case 8: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_eight_text))
                                .putInt(LedConstants.KEY_MODE, 1)
                                .putFloat(LedConstants.KEY_SCALE, 0.8f)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 150))
                                .putInt(LedConstants.KEY_EFFECT, 4)
                                .putBoolean(LedConstants.KEY_REVERSE, true)
                                .putBoolean(LedConstants.KEY_LOOP, true)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.DEFAULT_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, false)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.MODEL_EIGHT_TEXT_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_EIGHT_BG_COLOR)
                                .apply();

                        break;
                    }
                    // The only preset with scale 1.2 and the only one with effect 12. It is also
                    // the first to write a preset-specific KEY_BG_TYPE instead of DEFAULT_BG_TYPE.
                    case 9: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_nine_text))
                                .putInt(LedConstants.KEY_MODE, 1)
                                .putFloat(LedConstants.KEY_SCALE, 1.2f)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 180))
                                .putInt(LedConstants.KEY_EFFECT, 12)
                                .putBoolean(LedConstants.KEY_REVERSE, true)
                                .putBoolean(LedConstants.KEY_LOOP, true)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.MODEL_NINE_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, false)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.MODEL_NINE_TEXT_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_NINE_BG_COLOR)
                                .apply();

                        break;
                    }
                    // Uses effect 15, height 180, a scale of 0.8 and its own background type, with
                    // reverse and loop both true.
                    case 10: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_ten_text))
                                .putInt(LedConstants.KEY_MODE, 1)
                                .putFloat(LedConstants.KEY_SCALE, 0.8f)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 180))
                                .putInt(LedConstants.KEY_EFFECT, 15)
                                .putBoolean(LedConstants.KEY_REVERSE, true)
                                .putBoolean(LedConstants.KEY_LOOP, true)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.MODEL_TEN_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, false)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.MODEL_TEN_TEXT_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_TEN_BG_COLOR)
                                .apply();

                        break;
                    }
                    case 11: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_eleven_text))
                                .putInt(LedConstants.KEY_MODE, 1)
                                .putFloat(LedConstants.KEY_SCALE, 0.8f)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 180))
                                .putInt(LedConstants.KEY_EFFECT, 0)
                                .putBoolean(LedConstants.KEY_REVERSE, true)
                                .putBoolean(LedConstants.KEY_LOOP, true)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.DEFAULT_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, false)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.MODEL_ELEVEN_TEXT_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_ELEVEN_BG_COLOR)
                                .apply();

                        break;
                    }
                    // Presets 12, 14, 15 and 16 are the ones that write a preset-specific
                    // KEY_COLOR_TYPE instead of DEFAULT_COLOR_TYPE.
                    case 12: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_twelve_text))
                                .putInt(LedConstants.KEY_MODE, 0)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 180))
                                .putInt(LedConstants.KEY_EFFECT, 5)
                                .putBoolean(LedConstants.KEY_REVERSE, true)
                                .putBoolean(LedConstants.KEY_LOOP, true)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.MODEL_TWELVE_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.MODEL_TWELVE_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, false)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_TWELVE_BG_COLOR)
                                .apply();

                        break;
                    }
                    // The only preset that stores KEY_SHADOW as true.
                    case 13: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_thirteen_text))
                                .putInt(LedConstants.KEY_MODE, 0)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 180))
                                .putInt(LedConstants.KEY_EFFECT, 0)
                                .putBoolean(LedConstants.KEY_REVERSE, false)
                                .putBoolean(LedConstants.KEY_LOOP, false)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.DEFAULT_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, false)
                                .putBoolean(LedConstants.KEY_SHADOW, true)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_THIRTEEN_BG_COLOR)
                                .apply();

                        break;
                    }
                    case 14: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_fourteen_text))
                                .putInt(LedConstants.KEY_MODE, 0)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 180))
                                .putInt(LedConstants.KEY_EFFECT, 6)
                                .putBoolean(LedConstants.KEY_REVERSE, true)
                                .putBoolean(LedConstants.KEY_LOOP, true)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.MODEL_FOURTEEN_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.MODEL_FOURTEEN_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, false)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_FOURTEEN_BG_COLOR)
                                .apply();

                        break;
                    }
                    // The only KEY_MODE 0 preset whose height is spToPx of 150. The other mode-0
                    // presets use 180.
                    case 15: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_fifteen_text))
                                .putInt(LedConstants.KEY_MODE, 0)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 150))
                                .putInt(LedConstants.KEY_EFFECT, 7)
                                .putBoolean(LedConstants.KEY_REVERSE, true)
                                .putBoolean(LedConstants.KEY_LOOP, false)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.MODEL_FIFTEEN_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.DEFAULT_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, true)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_FIFTEEN_BG_COLOR)
                                .apply();

                        break;
                    }
                    // A KEY_MODE 1 preset that writes both its own color type and its own
                    // background type, with height 180.
                    case 16: {
                        prefs.edit()
                                .putString(LedConstants.KEY_MODEL_NAME, fragment.getString(R.string.model_sixteen_text))
                                .putInt(LedConstants.KEY_MODE, 1)
                                .putFloat(LedConstants.KEY_SCALE, 0.8f)
                                .putInt(LedConstants.KEY_HEIGHT, ViewUtils.spToPx(fragment.context, 180))
                                .putInt(LedConstants.KEY_EFFECT, 4)
                                .putBoolean(LedConstants.KEY_REVERSE, true)
                                .putBoolean(LedConstants.KEY_LOOP, true)
                                .putInt(LedConstants.KEY_COLOR_TYPE, LedConstants.MODEL_SIXTEEN_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_TYPE, LedConstants.MODEL_SIXTEEN_BG_TYPE)
                                .putBoolean(LedConstants.KEY_SELECT_MODE, false)
                                .putBoolean(LedConstants.KEY_SHADOW, false)
                                .putInt(LedConstants.KEY_TEXT_TYPE, LedConstants.DEFAULT_COLOR_TYPE)
                                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.MODEL_SIXTEEN_BG_COLOR)
                                .apply();

                        break;
                    }
                    // Unknown indexes fall through without touching the preset keys.
                    default: {
                        break;
                    }
                }
                // fragment.getActivity() returns null once the fragment is detached. This path
                // therefore depends on the preset fragment being attached when the confirm icon is
                // tapped.
                Application application = fragment.getActivity().getApplication();
                AdsHelper helper = AdManager.getInstance(application);
                // Passes the fragment's activity, true and a callback built from the fragment and
                // 1. Only the returned boolean is used here.
                boolean shown = helper.showInterstitialAd(
                        fragment.getActivity(), "", true,
                        new AdResultCallback(fragment, 1));
                // When no interstitial is shown, the activity sets RESULT_OK with
                // EXTRA_RESULT_CHANGED true and finishes at once. When one is shown, this method
                // sets no result and does not finish.
                if (!shown) {
                    Intent i = new Intent();
                    i.putExtra(LedConstants.EXTRA_RESULT_CHANGED, true);
                    fragment.activity.setResult(RESULT_OK, i);
                    fragment.activity.finish();
                }
            } else {
                // Apply the selected saved model and return
                MyModelFragment fragment = pagerAdapter.myFragment;
                // Uses the same preference file as the preset branch, and KEY_MODEL_SAVED is
                // committed first by its own editor in the same way.
                SharedPreferences prefs = fragment.context.getSharedPreferences(LedConstants.PREFS_NAME, MODE_PRIVATE);
                prefs.edit().putBoolean(LedConstants.KEY_MODEL_SAVED, true).apply();
                // Copies all thirteen fields of selectedModel, which must be non-null. Unlike the
                // mode-0 presets, KEY_SCALE is always written. The int flags become booleans only
                // when they equal 1: reverse 1 gives true, while 0 or 2 give false.
                prefs.edit()
                        .putString(LedConstants.KEY_MODEL_NAME, fragment.selectedModel.name)
                        .putInt(LedConstants.KEY_HEIGHT, fragment.selectedModel.height)
                        .putInt(LedConstants.KEY_MODE, fragment.selectedModel.mode)
                        .putFloat(LedConstants.KEY_SCALE, fragment.selectedModel.scale)
                        .putInt(LedConstants.KEY_EFFECT, fragment.selectedModel.effect)
                        .putBoolean(LedConstants.KEY_REVERSE, fragment.selectedModel.reverse == 1)
                        .putBoolean(LedConstants.KEY_LOOP, fragment.selectedModel.loop == 1)
                        .putBoolean(LedConstants.KEY_SELECT_MODE, fragment.selectedModel.selectMode == 1)
                        .putInt(LedConstants.KEY_TEXT_TYPE, fragment.selectedModel.textType)
                        .putInt(LedConstants.KEY_BG_COLOR, fragment.selectedModel.bgColor)
                        .putBoolean(LedConstants.KEY_SHADOW, fragment.selectedModel.shadow == 1)
                        .putInt(LedConstants.KEY_BG_TYPE, fragment.selectedModel.bgType)
                        .putInt(LedConstants.KEY_COLOR_TYPE, fragment.selectedModel.colorType)
                        .apply();
                Application application = fragment.getActivity().getApplication();
                AdsHelper helper = AdManager.getInstance(application);
                // Same ad step as the preset branch, but with 2 in the callback.
                boolean shown = helper.showInterstitialAd(
                        fragment.getActivity(), "", true,
                        new AdResultCallback(fragment, 2));
                if (!shown) {
                    Intent i = new Intent();
                    // EXTRA_RESULT_CHANGED is false here and true in the preset branch, so whoever
                    // receives the result can tell the two confirm paths apart.
                    i.putExtra(LedConstants.EXTRA_RESULT_CHANGED, false);
                    fragment.activity.setResult(RESULT_OK, i);
                    fragment.activity.finish();
                }
            }
            return;
        }
        if (id == R.id.model_iv_delete) {
            // The dialog receives this activity and a listener built on it. This method itself
            // deletes nothing.
            new DeleteDialog(this, new DeleteDialogListener(this)).show();
        } else if (id == R.id.model_iv_choice_all) {
            // ── Toggle Select All / Deselect All for My Model tab ──────────
            MyModelFragment fragment = pagerAdapter.myFragment;
            // Both branches start by emptying selectedItems and checkedStates, so select-all and
            // deselect-all each rebuild from nothing instead of merging with a partial manual
            // selection.
            ArrayList selectedItems = fragment.selectedItems;
            selectedItems.clear();
            fragment.checkedStates.clear();
            // allSelected marks select-all as active. It turns the same icon into a toggle between the
            // two states.
            if (fragment.allSelected) {
                // second tap => Deselect All state
                fragment.adapter.setSelectMode(false);
                // The deselect branch zeroes the count, whitens the icon and disables delete. It
                // does not call switchToolbar, so the batch toolbar stays on screen.
                fragment.activity.updateSelectedCount(0);
                fragment.activity.setSelectAllState(false);
                fragment.allSelected = false;
                fragment.activity.setDeleteEnabled(false);
            } else {
                // first tap => Select All state
                if (selectedItems.size() == 0) {
                    fragment.activity.setDeleteEnabled(true);
                }
                // With 5 models, selectedItems ends with 5 entries and the label shows "(5)". An
                // empty modelList gives "(0)", while the delete icon is still enabled.
                selectedItems.addAll(fragment.modelList);
                fragment.adapter.setSelectMode(true);
                fragment.activity.updateSelectedCount(selectedItems.size());
                fragment.activity.setSelectAllState(true);
                fragment.allSelected = true;
            }
        }
    }
}
