/*
 * Robolectric tests of the settings screen's rows: share, version check, back, the rate dialog,
 * feedback and the privacy page. The rate dialog is looked up in the fragment manager by a tag
 * built from its class name. Its stars and the gift list held in AppGlobals decide whether rating
 * opens the store page, offers a feedback mail, or only thanks the user; both ways record
 * "APP_RATE" in the default preferences. The feedback and privacy rows start activities that the
 * tests then build from the captured intents to check their behaviour.
 */
package jaltelor.ledbanner.ledscreen.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;
import net.fenvaro.android.xmlparser.widget.dialog.RateDialog;
import net.fenvaro.promotionsdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import promo.PromoItem;
import promotion.AppGlobals;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The expected recipient, compared with the dialog's email field and with both feedback mail
     * intents.
     */
    private static final String FEEDBACK_ADDRESS = "feedback@mail.example";

    /**
     * JUnit creates a new test instance for each method, so each test gets a fresh activity
     * already taken through resume.
     */
    private final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

    /**
     * The gift list and the opened flag are static and would otherwise carry into later tests.
     */
    @After
    public void reset() {
        AppGlobals.giftList.clear();
        AppGlobals.rateDialogOpened = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private View openRateDialog() {
        click(R.id.setting_ll_rate_for_us);
        RateDialog dialog = (RateDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(RateDialog.class.getName() + "_jaltelor.signboard.blinker");
        assertEquals(FEEDBACK_ADDRESS, dialog.email);
        assertTrue(AppGlobals.rateDialogOpened);
        return dialog.requireView();
    }

    /**
     * This overload clicks inside a given root, such as the dialog's view, rather than the
     * activity.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private Intent chosen() {
        // Sharing and mailing go through a system chooser, so the real intent is unwrapped from
        // its EXTRA_INTENT. Reading the next started activity also consumes it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTheStoreLinkVersionFindsNoUpdateBackCloses() {
        click(R.id.setting_ll_share_app);
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=jaltelor.ledbanner.ledscreen",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The version row only toasts that the app is current and starts nothing.
        click(R.id.setting_ll_version);
        assertEquals(activity.getString(R.string.update_latest_version), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(R.id.setting_iv_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fiveStarsOpenTheStoreRatingPageAndStoreAppRate() {
        View dialog = openRateDialog();
        click(dialog, R.id.five_star_image_view);
        // Choosing five stars also marks the lower stars, so star one reads as selected.
        assertTrue(dialog.findViewById(R.id.one_star_image_view).isSelected());
        click(dialog, R.id.rate_button_layout);

        assertEquals("market://details?id=jaltelor.ledbanner.ledscreen",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(activity.getString(R.string.dialog_fivestar_sub), ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("APP_RATE", false));
    }

    @Test
    public void fewerStarsWithGiftsOfferFeedbackMailAndThankYou() {
        PromoItem gift = new PromoItem();
        gift.packageName = "jaltelor.signboard.blinker";
        gift.title = "Signboard";
        AppGlobals.giftList.add(gift);
        View dialog = openRateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.feedback_button).getVisibility());

        click(dialog, R.id.two_star_image_view);
        assertFalse(dialog.findViewById(R.id.three_star_image_view).isSelected());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gift_container_layout).getVisibility());
        assertEquals("Signboard", ((TextView) dialog.findViewById(R.id.gift_title_text_view)).getText().toString());
        click(dialog, R.id.feedback_button);
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{FEEDBACK_ADDRESS}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback to LED Banner v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("LED Banner v1.0\n\nPackage Name: jaltelor.ledbanner.ledscreen\nModel: "));
        assertTrue(body, body.endsWith("\n" + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)));

        click(dialog, R.id.rate_button_layout);
        assertEquals(activity.getString(R.string.rate_submitted), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("APP_RATE", false));
    }

    @Test
    public void feedbackNeedsGiftsAndFewerThanFiveStars() {
        View dialog = openRateDialog();
        // a second tap on the row while the dialog shows keeps that dialog
        assertSame(dialog, openRateDialog());
        click(dialog, R.id.two_star_image_view);
        assertEquals(View.GONE, dialog.findViewById(R.id.feedback_button).getVisibility());
        // Closing the dialog lets the next openRateDialog show a new one with the added gift.
        click(dialog, R.id.close_image_view);

        AppGlobals.giftList.add(new PromoItem());
        dialog = openRateDialog();
        click(dialog, R.id.five_star_image_view);
        assertEquals(View.GONE, dialog.findViewById(R.id.feedback_button).getVisibility());
    }

    @Test
    public void feedbackOpensFeedbackActivityWhichMailsTheFeedbackAddress() {
        click(R.id.setting_ll_feedback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("ui_mode", 0));

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, feedback.getDelegate().getLocalNightMode());
        ((EditText) feedback.findViewById(R.id.feedback_et_content)).setText("Too bright");
        feedback.findViewById(R.id.feedback_btn_send).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{FEEDBACK_ADDRESS}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Too bright", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void privacyPolicyOpensPrivacyActivityOnThePolicyAddress() {
        click(R.id.setting_ll_privacy_policy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        // The privacy screen's WebView is the first child of its content view.
        WebView page = (WebView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://privacy.example/policy", shadowOf(page).getLastLoadedUrl());
    }
}
