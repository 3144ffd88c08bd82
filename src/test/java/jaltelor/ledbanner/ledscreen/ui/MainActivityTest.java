/*
 * Exercises ui.MainActivity, built without an intent, through its views: typing into the input,
 * taps on the touch layer, the setup panel, back, the promotion dialogs and gift row, and pause
 * saving the text to LED1. start() sets up the activity and runs pending main-looper work. click
 * and type idle after acting while tap does not, and settle feeds the sliding panel the scroll
 * frames Robolectric does not draw. Static AppGlobals state is cleared before each test and ad
 * unit ids after it, so one test's gifts, flags or ad slot do not reach the next. Tests that wait
 * on background downloads poll with await.
 */
package jaltelor.ledbanner.ledscreen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.activity.ModelActivity;
import jaltelor.ledbanner.ledscreen.ui.setup.tab.SetupFontFragment;
import jaltelor.ledbanner.ledscreen.ui.view.ScrollBarrageTextView;
import lib.ads.AdLoader;
import net.fenvaro.android.xmlparser.dialog.BaseDialog;
import promo.PromoItem;
import promotion.AppGlobals;
import promotionserver.PromotionServer;

/** ui.MainActivity, the other version of the main screen, started on its own. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept after start so a test can drive the lifecycle itself: a restart for a later start, a
     * pause to save the typed text, a destroy before a fresh start.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void reset() {
        // AppGlobals is static and outlives each activity, so the gift list, start gifts, start
        // count and leaving flag are cleared before every test rather than inherited from the last
        // one.
        AppGlobals.updateAppList(null);
        AppGlobals.startGifts = null;
        AppGlobals.startCount = 0;
        AppGlobals.leaving = false;
    }

    @After
    public void clearUnits() {
        Arrays.fill(AdLoader.adUnitIds, "");
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs what setup posted to the main looper, without moving the clock.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of a 10 ms real sleep, about three seconds; idling after each sleep
        // delivers what background threads posted to the main looper. It returns quietly when time
        // runs out, leaving the assertion that follows to fail.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void type(String text) {
        ((EditText) view(R.id.et_input)).setText(text);
        idle();
    }

    private void tap() {
        // A down then an up at the same point and time reads as a tap on the touch layer; unlike
        // click it does not idle, so any panel motion is left to settle.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view(R.id.v_touch).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 300, 300, 0));
        }
    }

    /** The frames that move the panel: Robolectric draws none. */
    private void settle() {
        // Forty rounds of computeScroll and 16 ms of clock, about 640 ms, let the panel's scroller
        // reach its end state.
        for (int i = 0; i < 40; i++) {
            activity.slidingPanel.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private SharedPreferences led() {
        // Mode 0 is MODE_PRIVATE; LED1 holds the text, background and scroll settings the screen
        // reads back.
        return activity.getSharedPreferences("LED1", 0);
    }

    private static ArrayList<PromoItem> gifts(String... packages) {
        ArrayList<PromoItem> list = new ArrayList<>();
        for (String name : packages) {
            PromoItem item = new PromoItem();
            // Each title is the package name prefixed with "Title ", which the dialog assertions
            // look for.
            item.packageName = name;
            item.title = "Title " + name;
            list.add(item);
        }
        return list;
    }

    @Test
    public void typedTextShowsAndClears() {
        start();
        ScrollBarrageTextView banner = (ScrollBarrageTextView) view(R.id.main_tv_content);
        assertEquals("the pinned id 2131756199 is the prompt", activity.getString(R.string.type_message), banner.getShowText());
        type("Hello");
        assertEquals("Hello", banner.getShowText());
        // The clear icon is shown only while there is text.
        assertEquals(View.VISIBLE, view(R.id.iv_clear).getVisibility());
        click(R.id.iv_clear);
        assertEquals("", ((EditText) view(R.id.et_input)).getText().toString());
        assertEquals(activity.getString(R.string.type_message), banner.getShowText());
        assertEquals(View.GONE, view(R.id.iv_clear).getVisibility());
    }

    @Test
    public void toggleHidesControlsAndATapFlashesThem() {
        start();
        tap();
        // A tap on the screen toggles the bottom bar, and the next tap brings it back.
        assertEquals("a tap hides the controls", View.GONE, view(R.id.ll_bottom).getVisibility());
        tap();
        assertEquals(View.VISIBLE, view(R.id.ll_bottom).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(R.id.iv_toggle);
        assertEquals(View.GONE, view(R.id.ll_bottom).getVisibility());
        // The toggle button hides both the bottom bar and the controls.
        assertEquals(View.GONE, view(R.id.controls_layout).getVisibility());
        tap();
        assertEquals("hidden controls flash", View.VISIBLE, view(R.id.controls_layout).getVisibility());
        assertTrue(activity.alphaAnimator.isRunning());
        // The flashed controls hide again within 3.1 s of clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("and go again", View.GONE, view(R.id.controls_layout).getVisibility());
        click(R.id.iv_toggle);
        assertEquals(View.VISIBLE, view(R.id.controls_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void modelButtonOpensModelsAndAppliesThePick() {
        // through the interstitial, after a video was picked on the setup panel
        AdLoader.adUnitIds[2] = "interstitial-unit";
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        click(R.id.iv_font);
        settle();
        ((RecyclerView) view(R.id.image_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        // The tap closes the panel after the first tile of the image list was picked.
        tap();
        settle();
        click(R.id.iv_model);
        // The for-result intent is kept so receiveResult can answer that same request.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ModelActivity.class.getName(), intent.getComponent().getClassName());

        // The result itself carries only a flag, so the screen reads the picked model from LED1;
        // writing text and background there first is what lets the input and the background colour
        // be checked.
        led().edit().putString("preferences_show_text", "Picked").putInt("preferences_show_background", 0xFF123456).commit();
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("is_default_model", false));
        idle();
        assertEquals("Picked", ((EditText) view(R.id.et_input)).getText().toString());
        assertEquals(0xFF123456, ((ColorDrawable) view(R.id.main_v_background).getBackground()).getColor());

        led().edit().putInt("preferences_show_background", ScrollBarrageTextView.backgroundVideo3).commit();
        // A result without the flag, with the video background in LED1, shows the video view
        // playing the raw resource whose id ends its URI.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, view(R.id.videoview).getVisibility());
        assertTrue(shadowOf((android.widget.VideoView) view(R.id.videoview)).getVideoURIString().endsWith("/" + R.raw.ic_ovum));
    }

    @Test
    public void setupPanelDrivesTheBannerAndLocksFontsForOtherScripts() {
        start();
        click(R.id.iv_font);
        settle();
        assertEquals(PanelState.EXPANDED, activity.slidingPanel.getPanelState());
        assertEquals(View.GONE, view(R.id.ll_bottom).getVisibility());
        click(R.id.iV_setup_scroll_direction_default);
        // The default direction icon makes the banner static at once, before the panel closes.
        assertEquals(ScrollBarrageTextView.DIRECTION_STATIC, activity.barrageTextView.scrollDirection);

        // a model picked meanwhile: the tabs show it on the next opening
        led().edit().putInt("preferences_scroll_direction", ScrollBarrageTextView.DIRECTION_RIGHT)
                .putBoolean("preferences_show_text_effect_glow", true).putBoolean("preferences_refresh_fragment", true).commit();
        tap();
        settle();
        assertEquals(PanelState.COLLAPSED, activity.slidingPanel.getPanelState());
        assertEquals(View.VISIBLE, view(R.id.ll_bottom).getVisibility());
        type("你好");
        // No settle here: the tabs take the new values on the opening click, and the refresh flag
        // is cleared then.
        click(R.id.iv_font);
        assertTrue(view(R.id.iV_setup_scroll_direction_pro).isSelected());
        assertTrue(view(R.id.icon_glow_effect).isSelected());
        assertFalse(led().getBoolean("preferences_refresh_fragment", true));

        // Tab index 1 of the setup fragment is the font tab; with Chinese text typed it is locked,
        // keeping typeface 0 and refusing typeface 1 with the effect toast.
        SetupFontFragment fontTab = (SetupFontFragment) activity.setupFragment.fragments.get(1);
        assertTrue(fontTab.locked);
        assertTrue(view(R.id.icon_typeface_0).isSelected());
        click(R.id.icon_typeface_1);
        assertEquals(activity.getString(R.string.text_effect_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.icon_typeface_1).isSelected());

        tap();
        settle();
        type("Hi");
        click(R.id.iv_font);
        // Latin text typed again unlocks it on the next opening.
        assertFalse(fontTab.locked);
    }

    @Test
    public void backShowsStarsAndGiftsOrLeavesForARatedUser() {
        // Four gifts: the dialog titles the first and its grid lists the other three.
        AppGlobals.updateAppList(gifts("a.one", "a.two", "a.three", "a.four"));
        start();
        activity.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.rate_star_img5).isShown());
        assertEquals("Title a.one", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("the grid shows the others", 3, ((RecyclerView) dialog.findViewById(R.id.rv_gift)).getAdapter().getItemCount());

        // Five stars close the dialog, store APP_RATE and start an activity.
        dialog.findViewById(R.id.rate_star_img5).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("APP_RATE", false));
        assertNotNull("five stars open the store", shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertFalse("rated: no stars", dialog.findViewById(R.id.rate_star_img5).isShown());
        dialog.findViewById(R.id.cancel_rate).performClick();
        assertTrue(activity.isFinishing());

        // APP_RATE stays true from the five-star click, so with no gifts back leaves without a
        // dialog.
        AppGlobals.updateAppList(null);
        start();
        activity.onBackPressed();
        assertTrue("rated, no gift: back leaves", activity.isFinishing());
    }

    @Test
    public void giftsHiddenByAListWithoutGiftsComeBackWithTheirBadge() {
        start();
        activity.onAdDataUpdated(gifts("a.one", "a.two"));
        // An empty list hides the gift row; a list with gifts shows it again and sets the badge to
        // the count of new gifts.
        activity.onAdDataUpdated(new ArrayList<>());
        assertEquals(View.GONE, activity.giftLayout.getVisibility());
        activity.onAdDataUpdated(gifts("a.one", "a.two"));
        assertEquals(View.VISIBLE, activity.giftLayout.getVisibility());
        assertEquals(String.valueOf(AppGlobals.getNewGiftCount()),
                ((TextView) view(net.fenvaro.promotionsdk.R.id.newcount_tv)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startUpDialogOffersTheServedGiftWithItsBannerOnALaterStart() throws Exception {
        // Serves the files under stubs/promotion-server at baseUrl().
        PromotionServer server = new PromotionServer(new File("stubs/promotion-server"), 0);
        try {
            // The host's native graphics fill their JNI class cache on the first file decode, and
            // two first decodes at once on background threads (the dialog's icon and banner)
            // abort the JVM. Android has that cache filled before any app code runs: decode once
            // on the main thread first.
            BitmapFactory.decodeFile("stubs/promotion-server/icon/torch.png");
            AppGlobals.serverUrl = server.baseUrl();
            start();
            // The start-up dialog waits for a later start; meanwhile the banners are downloaded.
            assertNull("not on the first start", ShadowDialog.getLatestDialog());
            // the list names the third gift's two banners: both are saved for a later start
            File banner2 = new File(AppGlobals.iconDir, "example.pocket.torch.icon_bannerPath2");
            await(banner2::exists);

            // Going through stop, restart and resume counts as a later start, which shows the
            // dialog.
            controller.pause().stop().restart().start().resume();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof BaseDialog);
            assertTrue(dialog.isShowing());
            assertEquals("Pocket Torch", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            ImageView cover = dialog.findViewById(R.id.iv_cover);
            // The cover is loaded off the main thread, so the test waits until it is a
            // BitmapDrawable.
            await(() -> cover.getDrawable() instanceof BitmapDrawable);
            int colour = ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(8, 8);
            // Either of the two served banners may be picked, so the pixel may be either colour;
            // the hex string is the failure message.
            assertTrue(Integer.toHexString(colour), colour == 0xFFFF8F00 || colour == 0xFF2E7D32);
            dialog.findViewById(R.id.btn_install).performClick();
            assertFalse(dialog.isShowing());
            // Install dismisses the dialog and starts an activity whose data names the gift's
            // package.
            assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().contains("example.pocket.torch"));
        } finally {
            server.stop();
            // Empties the server URL so later tests do not reach the stopped server.
            AppGlobals.serverUrl = "";
        }
    }

    @Test
    public void leavingThroughAnAdSaysSoAndCloses() {
        // Already rated, so back goes to the interstitial instead of the star dialog.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("APP_RATE", true).commit();
        AdLoader.adUnitIds[2] = "interstitial-unit";
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.onBackPressed();
        idle();
        assertFalse("the ad shows first", activity.isFinishing());
        // A pause and resume, as when the ad closes, bring up the leaving popup, which goes within
        // 1.5 s and takes the activity with it.
        controller.pause().resume();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(((TextView) popup.getContentView()).getText().toString().startsWith("You're leaving"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(popup.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typedTextIsKeptAcrossPause() {
        start();
        type("Kept");
        controller.pause();
        // Pause writes the typed text to LED1.
        assertEquals("Kept", led().getString("preferences_show_text", null));
        // the text the screen started with, typed again, is kept as well
        controller.resume();
        type("");
        controller.pause();
        // An empty input is saved too, as an empty string rather than being left out.
        assertEquals("", led().getString("preferences_show_text", null));
        controller.resume();
        type("Kept");
        controller.pause();
        controller.stop().destroy();
        start();
        // A new activity after destroy restores the saved text into both the input and the banner.
        assertEquals("Kept", ((EditText) view(R.id.et_input)).getText().toString());
        assertEquals("Kept", activity.barrageTextView.getShowText());
    }
}
