/*
 * Robolectric tests that drive the model screen through its two tabs, a preset list and a page of
 * models stored as rows of the History table, and check what reaches the "LED1" preferences, the
 * activity result, and the selection and deletion controls. Rows are seeded with save before start
 * so they are present when the screen opens. Every UI action is followed by idling the main looper
 * so that posted work runs before the assertions. A banner view built after confirming reads its
 * settings back from the stored preferences, which is how the tests check what the screen saved.
 */
package jaltelor.ledbanner.ledscreen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.ads.InterstitialAdManager;
import common.ui.util.helper.ViewUtils;
import constants.LedConstants;
import db.HistoryDatabase;
import entity.LedModel;
import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.fragment.MyModelFragment;
import jaltelor.ledbanner.ledscreen.ui.view.MyScrollBarrageTextView;
import jaltelor.ledbanner.ledscreen.ui.view.ScrollBarrageTextView;
import lib.ads.AdLoader;

/**
 * The model screen as the main screen opens it (startActivityForResult, request 123, no extras):
 * presets and saved models reach "LED1" and the result, saved models are selected and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelActivityTest {

    /**
     * Set by start and null until then, so every helper that reads it needs start to run first.
     */
    private ModelActivity activity;

    /**
     * Runs before each test and so before start, so that database loads finish within the click or
     * idle that triggered them.
     */
    @Before
    public void runTasksInPlace() {
        // AsyncTask work runs synchronously on the calling thread instead of on a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The database singleton, the ad unit ids and the interstitial manager are static and outlive
     * a test. Closing and nulling the singleton keeps the next test from getting the closed
     * instance. Blanking the ids and dropping the manager undoes the ad setup of the interstitial
     * test.
     */
    @After
    public void reset() {
        if (HistoryDatabase.instance != null) {
            HistoryDatabase.instance.close();
            HistoryDatabase.instance = null;
        }
        Arrays.fill(AdLoader.adUnitIds, "");
        InterstitialAdManager.instance = null;
    }

    /**
     * Under paused looping, runnables posted to the main thread stay queued until this runs them.
     * That queued work includes tab switches, list layout and dialog clicks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row as the main screen's 'save as model' writes it. */
    private static void save(String text, int background, int glow) {
        // Only text, background and glow vary between rows. Direction 2, speed 0.4 and size 300
        // are the values the saved-model test later reads back from the banner.
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("scroll_direction", 2);
        values.put("scroll_speed", 0.4f);
        values.put("text_size", 300);
        values.put("text_typeface", 3);
        values.put("text_effect_glow", glow);
        values.put("text_effect_flash", 0);
        values.put("text_effect_shadow", 0);
        values.put("text_effect_stroke", 1);
        values.put("text_color", 0xFFFFE400);
        values.put("background", background);
        values.put("text_effect_double_shadow", 0);
        values.put("text_effect_shadow_color", 0xFF000000);
        values.put("text_effect_stroke_color", 0xFF00B4FF);
        // The row is written straight through the singleton's database. That same instance is then
        // read by the screen and closed in the teardown.
        HistoryDatabase.getInstance(RuntimeEnvironment.getApplication()).database.insert("History", null, values);
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelActivity.class);
        // setup drives the activity through create, start and resume, and the idle that follows
        // lets posted UI work settle.
        activity = Robolectric.buildActivity(ModelActivity.class, intent).setup().get();
        idle();
    }

    /**
     * Tab index 1 is the saved-models page, whose fragment the my helper returns. Tab 0, the
     * preset list, is shown by default.
     */
    private void openMyPage() {
        ((TabLayout) activity.findViewById(R.id.model_tl)).getTabAt(1).select();
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private MyModelFragment my() {
        return activity.pagerAdapter.myFragment;
    }

    private static View cell(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // scrolls first and idles to lay it out. Position 8 of the preset list lies beyond the
        // first screen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View card(int position) {
        return cell(my().recyclerView, position);
    }

    private SharedPreferences led1() {
        return activity.getSharedPreferences("LED1", Activity.MODE_PRIVATE);
    }

    private String selectedCount() {
        return ((TextView) activity.findViewById(R.id.model_tv_selected_num)).getText().toString();
    }

    private void assertResult(boolean preset) {
        // The default of !preset makes a missing "is_default_model" extra fail in both cases.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(preset, shadowOf(activity).getResultIntent().getBooleanExtra("is_default_model", !preset));
        assertTrue(led1().getBoolean("preferences_refresh_fragment", false));
    }

    @Test
    public void aPickedPresetIsStoredForTheBannerAndTheResultAsksForAReload() {
        // The presets tab is shown first, so confirm is visible at once. Picking position 8 plays
        // the effect_model_nine video, and confirming stores that preset: the model_nine text and
        // gradient one, speed 1.2, 180 sp text, glow and stroke on.
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.model_ll_sure_selected_model).getVisibility());
        cell(activity.findViewById(R.id.common_model_recycler_view), 8).performClick();
        assertTrue(shadowOf(activity.pagerAdapter.commonFragment.videoView).getVideoURIString()
                .endsWith("/" + R.raw.effect_model_nine));

        click(R.id.model_iv_sure_selected_model);
        assertResult(true);
        assertEquals(activity.getString(R.string.model_nine_text), led1().getString("preferences_show_text", null));
        assertEquals(LedConstants.GRADIENT_ONE, led1().getInt("preferences_show_background", 0));
        ScrollBarrageTextView banner = new ScrollBarrageTextView(activity);
        assertEquals(1.2f, banner.scrollSpeed, 0f);
        assertEquals(ViewUtils.spToPx(activity, 180), banner.showTextSize);
        assertTrue(banner.glowEffect && banner.strokeEffect && !banner.flashEffect && !banner.shadowEffect);
        assertEquals(0xFFFFE400, banner.textColor);
    }

    @Test
    public void aPresetWaitsForTheInterstitialToClose() {
        // Index 2 of the unit ids plus loadInterstitial leaves an interstitial loaded before the
        // screen opens.
        AdLoader.adUnitIds[2] = "interstitial-unit";
        InterstitialAdManager.getInstance().loadInterstitial(RuntimeEnvironment.getApplication(), 1, true);
        start();
        activity.findViewById(R.id.model_iv_sure_selected_model).performClick();
        // Without idling, the screen is still open right after the tap. The result arrives only
        // once the queued work runs, so finishing is deferred behind the interstitial step.
        assertFalse(activity.isFinishing());
        idle();
        assertResult(true);
    }

    @Test
    public void aPickedSavedModelIsPreviewedStoredAndReportedAsNoPreset() {
        // The first row has a texture background, the second a plain colour with glow on.
        save("FIRST", LedConstants.TEXTURE_1, 0);
        save("SECOND", 0xFF00FFC0, 1);
        start();
        openMyPage();
        // Switching to the second tab sets mode to 1.
        assertEquals(1, activity.mode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.model_ll_sure_selected_model).getVisibility());
        // The first row is previewed without any tap, with its texture shown through the video
        // view.
        assertEquals("FIRST", my().barrageView.text);
        assertEquals(View.VISIBLE, my().videoView.getVisibility());

        card(1).performClick();
        idle();
        assertEquals("SECOND", my().barrageView.text);
        // the preview scrolls for the travel in inches, fractions included, times its speed
        MyScrollBarrageTextView preview = my().barrageView;
        // Worked case: a travel of 1000 px at 160 dpi and speed 0.4 gives 1000 × 1000 × 0.4 / 160
        // = 2500 ms. The delta of 1.0 allows for the duration being rounded to whole milliseconds.
        assertEquals(Math.abs(preview.startValue - preview.endValue) * 1000.0 * preview.speed
                / activity.getResources().getDisplayMetrics().densityDpi, preview.scrollAnimator.getDuration(), 1.0);
        // A plain-colour row hides the video and shows the background view instead.
        assertEquals(View.GONE, my().videoView.getVisibility());
        assertEquals(View.VISIBLE, my().backgroundView.getVisibility());
        // The highlight moves to the tapped card and leaves the first.
        assertTrue(card(1).findViewById(R.id.item_model_card).isSelected());
        assertFalse(card(0).findViewById(R.id.item_model_card).isSelected());

        click(R.id.model_iv_sure_selected_model);
        assertResult(false);
        assertEquals("SECOND", led1().getString("preferences_show_text", null));
        assertEquals(0xFF00FFC0, led1().getInt("preferences_show_background", 0));
        ScrollBarrageTextView banner = new ScrollBarrageTextView(activity);
        // Unlike the preset's 180 sp, the saved size 300 is read back unconverted.
        assertEquals(2, banner.scrollDirection);
        assertEquals(0.4f, banner.scrollSpeed, 0f);
        assertEquals(300, banner.showTextSize);
        assertTrue(banner.glowEffect && banner.strokeEffect);
        assertEquals(0xFF00B4FF, led1().getInt("preferences_show_text_effect_stroke_color", 0));
    }

    @Test
    public void withoutSavedModelsTheMyPageSaysSoAndOffersNoConfirm() {
        start();
        openMyPage();
        assertEquals(View.VISIBLE, my().emptyLayout.getVisibility());
        assertEquals(View.GONE, my().contentLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.model_ll_sure_selected_model).getVisibility());

        ((TabLayout) activity.findViewById(R.id.model_tl)).getTabAt(0).select();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.model_ll_sure_selected_model).getVisibility());
    }

    /**
     * A long click enters select mode with that card checked and swaps the toolbars. Choice-all
     * toggles: the first tap checks all 3 rows and the second clears them. With none checked,
     * delete is disabled but select mode stays on.
     */
    @Test
    public void selectAllChecksEveryModelAndASecondTapClearsThem() {
        save("A", 0xFF000000, 0);
        save("B", 0xFF000000, 0);
        save("C", 0xFF000000, 0);
        start();
        openMyPage();
        card(1).performLongClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.model_ll_batch_toolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.model_ll_common_toolbar).getVisibility());
        assertEquals("Selected(1)", selectedCount());

        click(R.id.model_iv_choice_all);
        assertEquals("Selected(3)", selectedCount());
        assertEquals(3, my().selectedItems.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(card(i).findViewById(R.id.item_model_check).isSelected());
        }

        click(R.id.model_iv_choice_all);
        assertEquals("Selected(0)", selectedCount());
        assertTrue(my().selectedItems.isEmpty());
        assertFalse(activity.findViewById(R.id.model_iv_delete).isEnabled());
        assertFalse(card(1).findViewById(R.id.item_model_check).isSelected());
        assertEquals("deselecting all stays in select mode", View.VISIBLE,
                activity.findViewById(R.id.model_ll_batch_toolbar).getVisibility());
    }

    /**
     * A long click on row 0 followed by a tap on row 2 selects A and C. Delete asks for
     * confirmation; OK removes both rows, shows a toast and leaves B. The selected model then
     * falls back to B and select mode ends. Deleting that last row shows the empty page and hides
     * confirm.
     */
    @Test
    public void deletingRemovesTheRowsAndTheLastDeletionLeavesTheEmptyPage() {
        save("A", 0xFF000000, 0);
        save("B", 0xFF000000, 0);
        save("C", 0xFF000000, 0);
        start();
        openMyPage();
        card(0).performLongClick();
        card(2).performClick();
        idle();
        assertEquals("Selected(2)", selectedCount());
        click(R.id.model_iv_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_common_tv_ok).performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        java.util.List<LedModel> left = HistoryDatabase.getInstance(activity).queryAll();
        assertEquals(1, left.size());
        assertEquals("B", left.get(0).text);
        assertEquals(1, my().recyclerView.getAdapter().getItemCount());
        assertEquals("the selected model went, so the one left is", "B", my().selectedModel.text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.model_ll_common_toolbar).getVisibility());
        assertFalse("select mode is over", my().adapter.selectMode);

        card(0).performLongClick();
        click(R.id.model_iv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_tv_ok).performClick();
        idle();
        assertTrue(HistoryDatabase.getInstance(activity).queryAll().isEmpty());
        assertEquals(View.VISIBLE, my().emptyLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.model_ll_sure_selected_model).getVisibility());
    }

    @Test
    public void backLeavesSelectModeFirstThenTheScreen() {
        save("A", 0xFF000000, 0);
        start();
        openMyPage();
        card(0).performLongClick();
        idle();

        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.model_ll_common_toolbar).getVisibility());
        assertEquals(View.GONE, card(0).findViewById(R.id.item_model_check).getVisibility());
        assertTrue(my().selectedItems.isEmpty());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
