/*
 * Checks the two bottom sheets that BottomExitDialog.show chooses between: the exit sheet when the
 * "APP_RATE" preference is true, and the rate sheet otherwise. show stores that flag, opens a
 * sheet and returns its view, found through the fragment manager with the class name as tag.
 * addGift fills AppGlobals.giftList directly, and reset clears it along with the ad-free flag.
 * Tests follow each button to its store link, toast, saved flag, dismissal or finish of the host.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.AdPolicyUtils;
import net.fenvaro.promotionsdk.R;
import promo.PromoItem;
import promotion.AppGlobals;

/** The sheets the main screen opens on back, over a stand-in host screen. */
@RunWith(RobolectricTestRunner.class)
public class BottomSheetsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own started host and
     * preferences.
     */
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);

    @After
    public void reset() {
        AppGlobals.updateAppList(null);
        AdPolicyUtils.adFreeFlag = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View sheet, int id) {
        sheet.findViewById(id).performClick();
        idle();
    }

    private static int visibility(View sheet, int id) {
        return sheet.findViewById(id).getVisibility();
    }

    private DialogFragment sheet(Class<?> type) {
        // Returns null once the sheet is dismissed; tests use this to check that it closed.
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /** The exit sheet once the app is rated, else the rate sheet. */
    private View show(boolean rated) {
        // The flag is written before the sheet opens, since it decides which sheet appears.
        prefs.edit().putBoolean("APP_RATE", rated).apply();
        BottomExitDialog.show(host);
        idle();
        return sheet(rated ? BottomExitDialog.class : BottomRateDialog.class).requireView();
    }

    private static void addGift(String packageName, String title, String description) {
        PromoItem gift = new PromoItem();
        gift.packageName = packageName;
        gift.title = title;
        gift.description = description;
        AppGlobals.giftList.add(gift);
    }

    @Test
    public void theExitSheetShowsTheFirstGiftCancelStaysInstallOpensTheStoreExitFinishes() {
        // Of the two gifts, the exit sheet shows only the first.
        addGift("jaltelor.signboard.blinker", "Signboard Blinker", "Blinking signboards");
        addGift("example.neon.clock", "Neon Clock", "A neon clock");
        View sheet = show(true);
        assertEquals("Signboard Blinker", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Blinking signboards", ((TextView) sheet.findViewById(R.id.tv_description)).getText().toString());

        click(sheet, R.id.btn_icon_install);
        // This referrer names the exit sheet as its source, unlike the gift list's.
        assertEquals("market://details?id=jaltelor.signboard.blinker&referrer=utm_source%3Dexamplecorp_exit_bottom_ad_"
                + AppGlobals.getReferrerSuffix() + "%26utm_medium%3Dclick_download",
                shadowOf(host).getNextStartedActivity().getDataString());

        // Cancel closes the sheet but leaves the host running.
        click(sheet, R.id.cancel_button);
        assertNull(sheet(BottomExitDialog.class));
        assertFalse(host.isFinishing());

        // The earlier sheet is gone, so a new one is opened just to press exit.
        click(show(true), R.id.exit_button);
        assertTrue(host.isFinishing());
    }

    @Test
    public void theRateSheetSelectsStarsFourOrFiveOpenTheStoreAndExitFinishes() {
        View sheet = show(false);
        // A star selects itself and every star below it, so two stars mark 1 and 2 but not 3.
        click(sheet, R.id.iv_2_star);
        assertTrue(sheet.findViewById(R.id.iv_1_star).isSelected());
        assertTrue(sheet.findViewById(R.id.iv_2_star).isSelected());
        assertFalse(sheet.findViewById(R.id.iv_3_star).isSelected());
        // A low rating only thanks the user, saves the app as rated and closes the sheet, with no
        // store launch.
        click(sheet, R.id.btn_rate);
        assertEquals(host.getString(R.string.rate_submitted), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("APP_RATE", false));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(sheet(BottomRateDialog.class));

        // Four stars go straight to the app's own store page, show the feedback toast, save the
        // app as rated and close the sheet.
        click(show(false), R.id.iv_4_star);
        assertEquals("market://details?id=jaltelor.ledbanner.ledscreen",
                shadowOf(host).getNextStartedActivity().getDataString());
        assertEquals(host.getString(R.string.fenvaro_rate_feedback_message), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("APP_RATE", false));
        assertNull(sheet(BottomRateDialog.class));

        click(show(false), R.id.btn_exit);
        assertTrue(host.isFinishing());
    }

    @Test
    public void withoutGiftsOrWithPromotionOffTheSheetsShowNoGift() {
        // With no gifts, neither sheet shows the gift block.
        assertEquals(View.GONE, visibility(show(true), R.id.layout_gift));
        assertEquals(View.GONE, visibility(show(false), R.id.layout_gift));

        addGift("jaltelor.signboard.blinker", "Signboard Blinker", "Blinking signboards");
        // The ad-free flag hides the gift and the ad labels on both sheets, even with a gift
        // present.
        AdPolicyUtils.adFreeFlag = true;
        View sheet = show(false);
        assertEquals(View.GONE, visibility(sheet, R.id.layout_gift));
        assertEquals(View.GONE, visibility(sheet, R.id.ad_tag_text_view));
        sheet = show(true);
        assertEquals(View.GONE, visibility(sheet, R.id.layout_gift));
        assertEquals(View.GONE, visibility(sheet, R.id.ads_layout));
    }
}
