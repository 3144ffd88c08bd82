/*
 * Drives the setup fragment inside a test activity that builds the views the fragment finds by id.
 * Each test acts only through click or clickItem, which run the main looper afterwards so posted
 * work has finished before the checks. A test then reads the result in three places: fields of the
 * live banner, keys in the "LED1" preferences, and a detached banner built by newBanner. The last
 * test skips the panel and attaches a BarrageTextWatcher to a bare EditText to check which
 * typeface typed text gets.
 */
package jaltelor.ledbanner.ledscreen.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.ui.helper.BarrageTextWatcher;
import common.ui.util.helper.ViewUtils;
import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.view.MyVideoView;
import jaltelor.ledbanner.ledscreen.ui.view.ScrollBarrageTextView;

/**
 * The setup panel hosted as the main screen hosts it: banner, background and video views by id,
 * the panel below them. Each choice must reach the banner and "LED1", and a new banner reads it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupPanelTest {

    /** Test-only host with the views the tabs look up. */
    public static class Host extends AppCompatActivity {
        /**
         * The theme is set before super.onCreate so the appcompat widgets and the fragment inflate
         * with the app style. Children are added in drawing order: background, video, banner, then
         * the panel. The video starts GONE, so the plain background shows until a video is picked.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            View background = new View(this);
            background.setId(R.id.main_v_background);
            MyVideoView video = new MyVideoView(this);
            video.setId(R.id.videoview);
            video.setVisibility(View.GONE);
            ScrollBarrageTextView banner = new ScrollBarrageTextView(this);
            banner.setId(R.id.main_tv_content);
            // The banner gets text before it is measured, the same text newBanner gives its
            // read-back copies.
            banner.setShowText("LED");
            FrameLayout panel = new FrameLayout(this);
            panel.setId(R.id.adFrame);
            root.addView(background);
            root.addView(video);
            root.addView(banner);
            root.addView(panel);
            setContentView(root);
            // commitNow attaches the fragment synchronously, so its views exist once setupActivity
            // returns. The container id must already be in the content view set just above.
            getSupportFragmentManager().beginTransaction().add(R.id.adFrame, new SetupFragment()).commitNow();
        }
    }

    /**
     * All three fields are set again by startPanel before each test.
     */
    private Host host;
    private ScrollBarrageTextView banner;
    private SharedPreferences prefs;

    @Before
    public void startPanel() {
        // setupActivity runs create through resume, and idle then flushes whatever the fragment
        // posted while it started.
        host = Robolectric.setupActivity(Host.class);
        idle();
        banner = host.findViewById(R.id.main_tv_content);
        // Mode 0 is MODE_PRIVATE; this is the file the assertions read the saved choices from.
        prefs = host.getSharedPreferences("LED1", 0);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so clicks that post their effects
        // finish before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return host.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
     * must be on screen; the last test scrolls first for this reason.
     */
    private void clickItem(int listId, int position, int viewId) {
        RecyclerView list = host.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        idle();
    }

    /**
     * Expected sizes are converted with the host's display metrics, so they compare in the same
     * pixels as the banner's size field.
     */
    private int sp(int value) {
        return ViewUtils.spToPx(host, value);
    }

    /**
     * Walks the view tree depth first, adding a parent before its children, and returns the list
     * it was given. Tests that use it depend on this order, such as taking the first EditText, or
     * the SeekBars in alpha, red, green, blue order.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * The new banner is never attached or changed by the panel, so its fields show only what it
     * loads from saved settings.
     */
    private ScrollBarrageTextView newBanner() {
        ScrollBarrageTextView readBack = new ScrollBarrageTextView(host);
        readBack.setShowText("LED");
        return readBack;
    }

    @Test
    public void scrollTabSetsDirectionAndSpeed() {
        // These are the defaults before any click: the "nav" direction and speed 0.8.
        assertTrue(view(R.id.iV_setup_scroll_direction_nav).isSelected());
        assertTrue(view(R.id.tv_scroll_speed08).isSelected());

        // The "pro" button maps to DIRECTION_RIGHT and deselects the other direction buttons.
        click(R.id.iV_setup_scroll_direction_pro);
        assertEquals(ScrollBarrageTextView.DIRECTION_RIGHT, banner.scrollDirection);
        assertFalse(view(R.id.iV_setup_scroll_direction_nav).isSelected());

        // Static text also turns off the speed buttons, since a speed has no meaning without
        // scrolling.
        click(R.id.iV_setup_scroll_direction_default);
        assertEquals(ScrollBarrageTextView.DIRECTION_STATIC, banner.scrollDirection);
        assertNull("static text does not scroll", banner.scrollAnimator);
        assertFalse(view(R.id.tv_scroll_speed12).isEnabled());

        click(R.id.iV_setup_scroll_direction_nav);
        assertTrue(view(R.id.tv_scroll_speed12).isEnabled());
        click(R.id.tv_scroll_speed12);
        // The duration at speed 1.2 is the reference. A lower speed value gives a shorter
        // animation, so 0.4 must be faster.
        long slowest = banner.scrollAnimator.getDuration();
        click(R.id.tv_scroll_speed04);
        assertFalse(view(R.id.tv_scroll_speed12).isSelected());
        assertTrue("0.4 is the fastest", banner.scrollAnimator.getDuration() < slowest);

        // Only the last choices are saved: "nav" stored as DIRECTION_LEFT and speed 0.4.
        assertEquals(ScrollBarrageTextView.DIRECTION_LEFT, prefs.getInt("preferences_scroll_direction", -1));
        assertEquals(0.4f, prefs.getFloat("preferences_scroll_speed", 0), 0);
        ScrollBarrageTextView readBack = newBanner();
        assertEquals(ScrollBarrageTextView.DIRECTION_LEFT, readBack.scrollDirection);
        assertEquals(0.4f, readBack.scrollSpeed, 0);
    }

    @Test
    public void fontTabSizeButtonsAndCustomSizeUpToItsBound() {
        click(R.id.size_text_60);
        assertEquals(sp(60), banner.showTextSize);
        assertTrue(view(R.id.size_text_60).isSelected());

        // Custom size starts at level 6, which is 210 sp.
        click(R.id.size_custom);
        assertEquals(sp(210), banner.showTextSize);
        assertFalse(view(R.id.size_text_60).isSelected());
        TextView level = (TextView) view(R.id.size_text_level);
        assertEquals("6", level.getText().toString());

        // Level 6 is the floor, so decreasing there changes nothing.
        click(R.id.font_size_decrease);
        assertEquals("no custom size below level 6", "6", level.getText().toString());

        // each step adds 30 sp until the size plus 120 sp would not fit the banner's height
        int steps = 0;
        // Level n shows 210 + 30·(n − 6) sp; for example, level 8 is 270 sp. The loop stops when
        // the next size plus 120 sp would overflow the banner. The cap of 20 keeps a wrong bound
        // from looping forever.
        while (!banner.exceedsMaxTextSize(banner.showTextSize + sp(120)) && steps < 20) {
            click(R.id.font_size_increase);
            steps++;
            assertEquals(String.valueOf(6 + steps), level.getText().toString());
            assertEquals(sp(210) + steps * sp(30), banner.showTextSize);
        }
        // At least one step must fit, and the loop must have ended on the size bound rather than
        // the cap.
        assertTrue(steps > 0 && steps < 20);
        // At the top level, increase is ignored. A decrease followed by an increase returns to the
        // same top level.
        click(R.id.font_size_increase);
        assertEquals(String.valueOf(6 + steps), level.getText().toString());
        click(R.id.font_size_decrease);
        click(R.id.font_size_increase);
        assertEquals(String.valueOf(6 + steps), level.getText().toString());

        // The level and the pixel size are saved under separate keys.
        assertEquals(6 + steps, prefs.getInt("preferences_current_text_size", 0));
        assertEquals(banner.showTextSize, prefs.getInt("preferences_customize_text_size", 0));
        assertEquals(banner.showTextSize, newBanner().showTextSize);
    }

    @Test
    public void fontTabTypefacesAndEffects() {
        int[] icons = {R.id.icon_typeface_1, R.id.icon_typeface_2, R.id.icon_typeface_3, R.id.icon_typeface_4};
        // Icon i selects typeface index i, saves it, and sets a non-default Typeface.
        for (int i = 0; i < icons.length; i++) {
            click(icons[i]);
            assertEquals(i + 1, banner.typefaceIndex);
            assertNotEquals(Typeface.DEFAULT, banner.getTypeface());
            assertEquals(i + 1, prefs.getInt("preferences_show_text_typeface", -1));
        }
        // The last icon clicked, number 4, is the one saved, and it equals TYPEFACE_TRUENO.
        assertEquals(ScrollBarrageTextView.TYPEFACE_TRUENO, newBanner().typefaceIndex);
        click(R.id.icon_typeface_0);
        assertEquals(Typeface.DEFAULT, banner.getTypeface());
        assertFalse(view(R.id.icon_typeface_4).isSelected());

        // Glow and shadow exclude each other. Flash and stroke are separate toggles that add to
        // either one.
        click(R.id.icon_glow_effect);
        assertTrue(banner.glowEffect);
        click(R.id.icon_shadow_effect);
        assertTrue("shadow turns glow off", banner.shadowEffect && !banner.glowEffect);
        assertFalse(view(R.id.icon_glow_effect).isSelected());
        click(R.id.icon_flash_effect);
        assertNotNull(banner.flashAnimator);
        click(R.id.icon_stroke_effect);
        assertTrue(banner.strokeEffect);

        ScrollBarrageTextView readBack = newBanner();
        assertEquals(Typeface.DEFAULT, readBack.getTypeface());
        assertTrue(readBack.shadowEffect && readBack.flashEffect && readBack.strokeEffect && !readBack.glowEffect);
        // The default of true in the read makes a missing key fail the check, so false must really
        // have been saved.
        click(R.id.icon_flash_effect);
        assertNull(banner.flashAnimator);
        assertFalse(prefs.getBoolean("preferences_show_text_effect_flash", true));
    }

    @Test
    public void fontTabPresetAndCustomTextColour() {
        // Preset row 2 is red. It is saved under a different key from the custom colour, which row
        // 0's add_label opens a dialog for.
        clickItem(R.id.color_picker, 2, R.id.check);
        assertEquals(ScrollBarrageTextView.COLOR_RED, banner.textColor);
        assertEquals(ScrollBarrageTextView.COLOR_RED, prefs.getInt("preferences_show_text_color", 0));

        clickItem(R.id.color_picker, 0, R.id.add_label);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first EditText in the dialog takes the hex text. "#00FF00" has no alpha, so the
        // colour read back is opaque, 0xFF00FF00.
        find(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText("#00FF00");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0xFF00FF00, banner.textColor);
        assertEquals(0xFF00FF00, prefs.getInt("preferences_selected_text_color", 0));
        // Choosing the custom colour moves the selection off the preset row.
        assertTrue(((RecyclerView) view(R.id.color_picker)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.add_label).isSelected());
        assertFalse(((RecyclerView) view(R.id.color_picker)).findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.check).isSelected());
        assertEquals(0xFF00FF00, newBanner().textColor);
    }

    @Test
    public void backgroundTabColoursCustomColourAndVideos() {
        View background = view(R.id.main_v_background);
        View video = view(R.id.videoview);

        // Image row 3 maps to backgroundVideo4, one above the zero-based position, just as row 7
        // maps to backgroundVideo8 below. A video shows the video view and hides the plain
        // background.
        clickItem(R.id.image_list, 3, R.id.image);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, background.getVisibility());
        assertEquals(ScrollBarrageTextView.backgroundVideo4, prefs.getInt("preferences_show_background", 0));

        // A colour hides the video again and clears the selection in the image row.
        clickItem(R.id.color_list, 1, R.id.check);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(ScrollBarrageTextView.backgroundColor1, ((ColorDrawable) background.getBackground()).getColor());
        assertFalse(((RecyclerView) view(R.id.image_list)).findViewHolderForAdapterPosition(3)
                .itemView.findViewById(R.id.image).isSelected());

        clickItem(R.id.color_list, 0, R.id.add_label);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Bars are found in tree order and take alpha, red, green and blue in turn, so 0x80, 0x11,
        // 0x22, 0x33 combine to 0x80112233.
        int[] argb = {0x80, 0x11, 0x22, 0x33};
        List<SeekBar> channels = find(dialog.getWindow().getDecorView(), SeekBar.class, new ArrayList<>());
        for (int i = 0; i < 4; i++) {
            channels.get(i).setProgress(argb[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0x80112233, ((ColorDrawable) background.getBackground()).getColor());
        // The custom colour is stored both as the current background and as the remembered custom
        // choice.
        assertEquals(0x80112233, prefs.getInt("preferences_show_background", 0));
        assertEquals(0x80112233, prefs.getInt("preferences_selected_background", 0));

        // the row is wider than the screen: its last cell, reached by scrolling, shows its own
        // thumbnail and is the one selected by a tap
        RecyclerView images = (RecyclerView) view(R.id.image_list);
        // Scrolling brings position 7 into layout, so clickItem can find its holder.
        images.scrollBy(1000, 0);
        idle();
        clickItem(R.id.image_list, 7, R.id.image);
        View last = images.findViewHolderForAdapterPosition(7).itemView;
        assertTrue(last.findViewById(R.id.image).isSelected());
        // The shadow drawable records the resource id it was created from, which proves this cell
        // shows its own thumbnail.
        assertEquals(R.drawable.ic_flower_field, shadowOf(last.findViewById(R.id.image_container).getBackground()).getCreatedFromResId());
        assertEquals(ScrollBarrageTextView.backgroundVideo8, prefs.getInt("preferences_show_background", 0));
    }

    @Test
    public void typedTextOnlyInLatinLettersKeepsTheChosenTypeface() {
        // The preference is stored before the watcher exists, so the watcher reads circle dots
        // from prefs.
        prefs.edit().putInt("preferences_show_text_typeface", ScrollBarrageTextView.TYPEFACE_CIRCLE_DOTS).apply();
        EditText input = new EditText(host);
        View clear = new View(host);
        input.addTextChangedListener(new BarrageTextWatcher(banner, host, clear, prefs));

        // Text made only of Latin letters, including accented ones such as ü and ß, keeps the
        // stored typeface and shows the clear button.
        input.setText("Grüße");
        assertEquals("Grüße", banner.getShowText());
        assertEquals(ScrollBarrageTextView.TYPEFACE_CIRCLE_DOTS, banner.typefaceIndex);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Chinese characters switch to the default typeface.
        input.setText("你好");
        assertEquals(ScrollBarrageTextView.TYPEFACE_DEFAULT, banner.typefaceIndex);
        // Empty input puts the type_message hint on the banner and hides the clear button.
        input.setText("");
        assertEquals(host.getString(R.string.type_message), banner.getShowText());
        assertEquals(View.GONE, clear.getVisibility());
    }
}
