/*
 * Exercises activity.MainActivity started from an explicit intent, with native graphics so drawn
 * views and decoded bitmaps carry real pixels. start() builds and sets up the activity, then
 * advances the main looper 400 ms. Tests then click views, advance the clock, and read back the
 * banner view's fields, the LED1 preferences, toasts, dialogs, started intents and the MediaStore
 * inserts the shadow content resolver records (lastInsert for the values, saved for the bytes).
 * Tests that pause the Choreographer make animations advance only with the looper clock. After
 * each test the activity is destroyed and the static singletons and server URL are reset so they
 * do not carry over.
 */
package jaltelor.ledbanner.ledscreen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ads.InterstitialAdManager;
import common.ui.util.helper.ViewUtils;
import constants.LedConstants;
import db.HistoryDatabase;
import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.view.ScrollBarrageTextView;
import net.fenvaro.android.xmlparser.widget.dialog.BottomExitDialog;
import promo.PromoItem;
import promotion.AppGlobals;
import promotionserver.PromotionServer;

/**
 * The main screen started as the launcher starts it (a plain intent, under MyApplication): the
 * banner follows the input, the controls, the setup panel, the three saves, the model screen, back
 * and the promotion layer's parts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Set to null by a test that destroys the activity itself, so destroy() does not run the
     * lifecycle a second time.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The banner view of the current activity, taken at start.
     */
    private ScrollBarrageTextView banner;

    @After
    public void destroy() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The static database instance outlives the activity, so it is closed and dropped here.
        if (HistoryDatabase.instance != null) {
            HistoryDatabase.instance.close();
            HistoryDatabase.instance = null;
        }
        AppGlobals.serverUrl = "";
        // Also static: cleared so a test does not start with another test's loaded interstitial.
        InterstitialAdManager.instance = null;
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        banner = activity.barrageTextView;
        // past the start-up tasks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences led1() {
        return activity.getSharedPreferences("LED1", Activity.MODE_PRIVATE);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of a 20 ms real sleep, about eight seconds, idling the main looper
        // after each so work posted from background threads lands; it gives up silently.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** What the last MediaStore insert's uri holds, read back through the content resolver. */
    private byte[] saved() throws IOException {
        // Inserts are recorded in order, so the last one is the latest save; with none recorded,
        // get(-1) throws.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        try (InputStream in = activity.getContentResolver().openInputStream(inserts.get(inserts.size() - 1).getUri())) {
            return in.readAllBytes();
        }
    }

    private ContentValues lastInsert() {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        return inserts.get(inserts.size() - 1).getContentValues();
    }

    /**
     * Sets the text without idling; the banner takes it at once, as the first test checks.
     */
    private void setText(String text) {
        ((EditText) view(R.id.main_et_input_content)).setText(text);
    }

    /** The frames of the panel's slide, which Robolectric does not draw by itself. */
    private void slide() {
        // The 320 by 470 target only has to receive the drawing. Forty frames 20 ms apart give the
        // slide 800 ms of clock.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private void tap() {
        long now = SystemClock.uptimeMillis();
        // Both events carry the same down time, and the up lands 1 to 2 px from the down; the
        // screen treats this as a tap, as the toggling in the tests shows.
        activity.touchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        activity.touchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 52, 51, 0));
        idle();
    }

    @Test
    public void theBannerShowsTheTypedTextOrThePrompt() {
        start();
        EditText input = (EditText) view(R.id.main_et_input_content);
        // Without text the banner shows the prompt and the delete icon is gone.
        assertEquals(activity.getString(R.string.please_enter_barrage), banner.getShowText());
        assertEquals(View.GONE, view(R.id.main_iv_et_delete).getVisibility());

        input.setText("Hello LED");
        assertEquals("Hello LED", banner.getShowText());
        assertEquals(View.VISIBLE, view(R.id.main_iv_et_delete).getVisibility());

        click(R.id.main_iv_et_delete);
        assertEquals("", input.getText().toString());
        assertEquals(activity.getString(R.string.please_enter_barrage), banner.getShowText());
        assertEquals(View.GONE, view(R.id.main_iv_et_delete).getVisibility());
    }

    @Test
    public void aTapTogglesTheControlsAndALockedScreenOnlyShowsTheFadingLock() {
        ShadowChoreographer.setPaused(true); // animations take their time
        start();
        View bottom = view(R.id.main_ll_bottom_layout);
        View lock = view(R.id.main_iv_lock_screen);
        tap();
        assertEquals(View.GONE, bottom.getVisibility());
        tap();
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // Locking hides the bottom bar and the lock icon itself.
        click(R.id.main_iv_lock_screen);
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.GONE, lock.getVisibility());
        // While locked, a tap shows only the lock, fading out.
        tap();
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertTrue("fading", activity.lockFadeAnim.isRunning());

        click(R.id.main_iv_lock_screen);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Unlocking restores full opacity and drops the fade animator.
        assertEquals(1f, lock.getAlpha(), 0f);
        assertNull(activity.lockFadeAnim);
    }

    @Test
    public void playPausesAndResumesTheScroll() throws Exception {
        ShadowChoreographer.setPaused(true); // the text keeps scrolling
        start();
        click(R.id.main_iv_play);
        // The first play tap pauses the scroll animator rather than ending it.
        assertTrue(banner.scrollAnimator.isPaused());
        assertFalse(activity.playing);
        Thread.sleep(600); // the button takes one tap in 500 ms
        click(R.id.main_iv_play);
        assertFalse(banner.scrollAnimator.isPaused());
        assertTrue(activity.playing);
    }

    @Test
    public void theSetupButtonOpensThePanelWhoseTabsChangeTheBanner() {
        // a preset with a preset background was picked, after a custom color
        RuntimeEnvironment.getApplication().getSharedPreferences("LED1", 0).edit()
                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.BG_MODE_PRESET_THREE)
                .putInt(LedConstants.KEY_CUSTOM_BACKGROUND, 0xFF123456)
                .putBoolean(LedConstants.KEY_MODEL_SAVED, true).commit();
        start();
        click(R.id.main_iv_setup);
        assertEquals("the custom color stays", 0xFF123456, led1().getInt(LedConstants.KEY_CUSTOM_BACKGROUND, 0));
        slide();
        assertEquals(PanelState.EXPANDED, activity.slidingPanel.getPanelState());
        assertEquals(View.GONE, view(R.id.main_ll_bottom_layout).getVisibility());

        click(R.id.iV_setup_scroll_direction_pro);
        // The pro direction icon sets the banner's direction to DIRECTION_RIGHT at once, before
        // the panel closes.
        assertEquals(ScrollBarrageTextView.DIRECTION_RIGHT, banner.scrollDirection);
        click(R.id.size_text_60);
        // The size tile's 60 is in sp, converted to pixels.
        assertEquals(ViewUtils.spToPx(activity, 60), banner.showTextSize);
        click(R.id.icon_stroke_effect);
        // The stroke tile sets the effect. The duration check after it takes screen height plus
        // text width in pixels, divides by densityDpi for inches and multiplies by speed in
        // seconds: 1200 px at 320 dpi is 3.75 in, and at speed 0.4 that is 1500 ms, with no
        // rounding to whole inches.
        assertTrue(banner.strokeEffect);
        // the scroll takes its time from the travel in inches, fractions included
        assertEquals((banner.screenHeight + banner.textWidth) * 1000.0 * banner.scrollSpeed
                / activity.getResources().getDisplayMetrics().densityDpi, banner.scrollAnimator.getDuration(), 1.0);
        RecyclerView colours = (RecyclerView) view(R.id.color_list);
        // The second colour tile's check sets the background to backgroundColor1 while the panel
        // is still open.
        colours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check).performClick();
        assertEquals(ScrollBarrageTextView.backgroundColor1,
                ((ColorDrawable) view(R.id.main_v_background).getBackground()).getColor());

        tap(); // closes the panel: the screen takes up the tabs' choices
        slide();
        assertEquals(PanelState.COLLAPSED, activity.slidingPanel.getPanelState());
        assertEquals(View.VISIBLE, view(R.id.main_ll_bottom_layout).getVisibility());
        // Only on close does the activity copy the tabs' background and direction into its own
        // fields.
        assertEquals(ScrollBarrageTextView.backgroundColor1, activity.bgMode);
        assertEquals(ScrollBarrageTextView.DIRECTION_RIGHT, activity.scrollDirection);

        // closing the screen stops the endless flash
        ShadowChoreographer.setPaused(true); // the text keeps flashing
        // The flash repeats without end; with frames paused it keeps running until the activity is
        // destroyed.
        click(R.id.icon_flash_effect);
        ObjectAnimator flash = banner.flashAnimator;
        assertTrue(flash.isRunning());
        assertEquals("a model saved now keeps the flash", 1, banner.getScrollBarrageParameter().textEffectFlash);
        controller.pause().stop().destroy();
        // Already destroyed here, so the after-test step is told to skip it.
        controller = null;
        assertFalse(flash.isRunning());
    }

    @Test
    public void aStillBannerIsSavedAsAJpegUnderPicturesLed() throws IOException {
        // A static direction with the pink preset offers a picture save, not a GIF.
        RuntimeEnvironment.getApplication().getSharedPreferences("LED1", 0).edit()
                .putInt("preferences_scroll_direction", ScrollBarrageTextView.DIRECTION_STATIC)
                .putInt(LedConstants.KEY_BG_COLOR, LedConstants.BG_MODE_PRESET_THREE).commit();
        start();
        setText("STILL");
        click(R.id.main_iv_save_model);
        assertEquals(View.VISIBLE, view(R.id.main_ll_save_as_picture).getVisibility());
        assertEquals(View.GONE, view(R.id.main_ll_save_as_gif).getVisibility());

        click(R.id.main_ll_save_as_picture);
        // The JPEG is inserted through MediaStore under Pictures/LED.
        assertEquals("Pictures/LED", lastInsert().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", lastInsert().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        byte[] bytes = saved();
        // More than 100 bytes, starting with FF D8, the JPEG start-of-image marker.
        assertTrue(bytes.length > 100 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8);
        // the pink preset's background, as the screen shows it
        int corner = BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(2, 2);
        // Red near FF, green near 0 and blue within 0x10 of 0x60.
        assertTrue(Integer.toHexString(corner), Color.red(corner) > 0xF0 && Color.green(corner) < 0x10 && Math.abs(Color.blue(corner) - 0x60) < 0x10);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Pictures/LED/"
                + lastInsert().getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + ".jpg"));
        // After the save the save panel closes and the bottom bar returns.
        assertEquals(View.GONE, view(R.id.main_ll_save).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.main_ll_bottom_layout).getVisibility());
    }

    @Test
    public void aScrollingBannerIsSavedAsAGifOfOnePassUnlessCancelledOrTooLong() throws Exception {
        ShadowChoreographer.setPaused(true); // the text takes its time to scroll
        RuntimeEnvironment.getApplication().getSharedPreferences("LED1", 0).edit()
                .putFloat("preferences_scroll_speed", 0.4f).commit();
        start();
        setText("GIF");
        click(R.id.main_iv_save_model);
        assertEquals(View.VISIBLE, view(R.id.main_ll_save_as_gif).getVisibility());
        assertEquals(View.GONE, view(R.id.main_ll_save_as_picture).getVisibility());
        click(R.id.main_ll_save_as_gif);
        // The loading dialog shows while frames are captured.
        assertTrue(activity.saveLoadingDialog.isShowing());
        // Real time for the capture to get going, then three seconds of clock for a full pass; the
        // dialog closing is awaited because the rest finishes off the main thread.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // one pass
        await(() -> !activity.saveLoadingDialog.isShowing());

        assertFalse(activity.saveLoadingDialog.isShowing());
        // More than one frame was captured, the frame bitmaps were released after encoding, and
        // the file begins with the GIF89a header.
        assertTrue(activity.gifFrameCount > 1);
        assertTrue(activity.bitmapList.isEmpty());
        assertEquals("image/gif", lastInsert().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures/LED", lastInsert().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("GIF89a", new String(saved(), 0, 6));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Pictures/LED/"
                + lastInsert().getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + ".gif"));

        // The insert count before the cancelled save, to show that the cancel wrote nothing.
        int inserts = shadowOf(activity.getContentResolver()).getInsertStatements().size();
        click(R.id.main_iv_save_model);
        click(R.id.main_ll_save_as_gif);
        activity.saveLoadingDialog.findViewById(R.id.save_loading_tv_cancel).performClick();
        assertFalse(activity.saveLoadingDialog.isShowing());
        assertTrue(activity.cancel);
        // Gives a running capture time to notice the cancel before the count is compared.
        Thread.sleep(300);
        idle();
        assertEquals(inserts, shadowOf(activity.getContentResolver()).getInsertStatements().size());

        // At 49 characters this is over the 30 the GIF save allows, so the save is refused with a
        // toast.
        setText("This banner text is longer than thirty characters");
        click(R.id.main_iv_save_model);
        click(R.id.main_ll_save_as_gif);
        assertEquals(activity.getString(R.string.gif_tip_content_too_long), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aModelIsSavedOnceListedOnTheModelScreenAndAChosenOneIsApplied() {
        // AsyncTasks run inline on the calling thread, so each save and each database read
        // finishes before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
        setText("MODEL");
        click(R.id.main_iv_save_model);
        click(R.id.main_ll_save_as_model);
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        click(R.id.main_iv_save_model);
        click(R.id.main_ll_save_as_model);
        // The same settings saved again are refused, leaving one row with the text MODEL.
        assertEquals(activity.getString(R.string.model_already_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, HistoryDatabase.getInstance(activity).queryAll().size());
        assertEquals("MODEL", HistoryDatabase.getInstance(activity).queryAll().get(0).text);

        click(R.id.main_iv_switch_bg_mode);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 123 pairs the model screen's result with this screen.
        assertEquals(123, opened.requestCode);
        ModelActivity models = Robolectric.buildActivity(ModelActivity.class, opened.intent).setup().get();
        idle();
        ((TabLayout) models.findViewById(R.id.model_tl)).getTabAt(1).select();
        idle();
        // Tab 1 lists the saved models: the one saved above.
        assertEquals(1, models.pagerAdapter.myFragment.recyclerView.getAdapter().getItemCount());
        ((TabLayout) models.findViewById(R.id.model_tl)).getTabAt(0).select();
        idle();
        RecyclerView presets = models.findViewById(R.id.common_model_recycler_view);
        // Scrolling first lays out position 8, so findViewHolderForAdapterPosition returns its
        // holder rather than null.
        presets.scrollToPosition(8);
        idle();
        presets.findViewHolderForAdapterPosition(8).itemView.performClick(); // gradient, speed 1.2
        models.findViewById(R.id.model_iv_sure_selected_model).performClick();
        idle();

        // The model screen's own result code and intent are fed back, as the framework would do on
        // return.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(models).getResultCode(), shadowOf(models).getResultIntent());
        idle();
        assertEquals(LedConstants.GRADIENT_ONE, activity.bgMode);
        assertEquals(1.2f, banner.scrollSpeed, 0f);
        assertEquals("a preset keeps the typed text", "MODEL", banner.getShowText());
    }

    @Test
    public void backClosesTheSavePanelThenShowsTheExitSheetAndInLandscapeFinishes() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // The package manager now reports that package as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("APP_RATE", true).commit();
        start();
        click(R.id.main_iv_save_model);
        // The first back only closes the open save panel.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, view(R.id.main_ll_save).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        // The second back adds the exit sheet as a fragment under its class name instead of
        // finishing.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(BottomExitDialog.class.getName()));
        assertFalse(activity.isFinishing());

        // Changed in place on the live configuration, without recreating the activity, so the next
        // back reads landscape and finishes at once.
        activity.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedStoragePermissionOpensTheSettingsOrAsksAgain() {
        start();
        String[] permissions = LedConstants.STORAGE_PERMISSIONS;
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Both storage permissions denied under request code 101; with no rationale to show, the
        // dialog's positive button sends the user to this app's details settings.
        activity.onRequestPermissionsResult(101, permissions, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // Once a rationale should be shown, the same button asks again with code 101 instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        activity.onRequestPermissionsResult(101, permissions, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backFromLeavingTheScreenSaysSoAndCloses() {
        start();
        // The static leaving flag is read when the activity resumes, so a pause and resume bring
        // up the popup naming the app; it goes within 1.6 s and the activity finishes.
        AppGlobals.leaving = true;
        controller.pause().resume();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("You're leaving " + activity.getString(R.string.app_name),
                ((TextView) popup.getContentView()).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(popup.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAppListIsFetchedAtStartAndTheGiftBadgeCountsTheNewGifts() throws Exception {
        PromotionServer server = new PromotionServer(new File("stubs/promotion-server"), 0);
        try {
            AppGlobals.serverUrl = server.baseUrl();
            start();
            // The app list is fetched from the server off the main thread; wait until gifts
            // arrive.
            await(() -> !AppGlobals.giftList.isEmpty());
            assertFalse(AppGlobals.giftList.isEmpty());
            assertEquals(View.VISIBLE, view(R.id.main_ll_gift_ad).getVisibility());
            TextView badge = activity.findViewById(net.fenvaro.promotionsdk.R.id.newcount_tv);
            assertEquals(String.valueOf(AppGlobals.getNewGiftCount()), badge.getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(net.fenvaro.promotionsdk.R.id.promotion_icon).getVisibility());

            // a later list without gifts hides them, the next one with gifts brings them back
            ArrayList<PromoItem> served = new ArrayList<>(AppGlobals.giftList);
            // The served gifts were copied first so they can be offered again after the empty
            // list.
            activity.dataChanged(new ArrayList<>());
            assertEquals(View.GONE, view(R.id.main_ll_gift_ad).getVisibility());
            activity.dataChanged(served);
            assertEquals(View.VISIBLE, view(R.id.main_ll_gift_ad).getVisibility());
        } finally {
            // serverUrl is reset after the test, not here.
            server.stop();
        }
    }
}
