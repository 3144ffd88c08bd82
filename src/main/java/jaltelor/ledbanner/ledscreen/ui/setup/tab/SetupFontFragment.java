/*
 * Font settings tab for an LED banner: the user picks the scrolling text's size, typeface, effects
 * and color, and each choice goes straight to the banner view in the host activity and into the
 * "LED1" shared preferences. onCreateView inflates the layout, then onActivityCreated looks up
 * views, loads saved settings into fields, builds the color grid and marks the saved choices
 * before wiring listeners, so both callbacks must run before any click arrives. onClick updates a
 * field, re-marks the selection with selectTextSize or selectTypeface, pushes the value to the
 * banner and writes its key. Color taps and the custom color dialog return through the
 * ColorGridAdapter listener methods, which share colorItems and colorViews with selectTextColor.
 */
package jaltelor.ledbanner.ledscreen.ui.setup.tab;

import common.ui.util.helper.ViewUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PickerItem;
import app.ui.helper.TextInputUtils;
import app.ui.adapter.ColorGridAdapter;

import lib.color.picker.dialog.ColorPickerDialog;
import lib.color.picker.options.ColorPickerOptions;
import lib.image.tint.util.IconTinter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.view.BorderTextView;
import jaltelor.ledbanner.ledscreen.ui.view.ScrollBarrageTextView;

/**
 * Acts as the single click listener for every size, typeface and effect control and as the color
 * adapter's listener; all state is kept in public fields that these callbacks read and write in
 * turn.
 */
public class SetupFontFragment extends Fragment implements View.OnClickListener, ColorGridAdapter.ColorListener {

    /**
     * The banner lives in the activity layout, not in rootView, so it is found through
     * getActivity(); every change made here is pushed to it at once as well as saved.
     */
    public ScrollBarrageTextView previewView;

    public Context context;
    public HorizontalScrollView scrollView;
    public TextView sizeText60;
    public TextView sizeText90;
    public TextView sizeText120;
    public TextView sizeText150;
    public TextView sizeText180;
    public RelativeLayout customSizeView;
    public ImageView customSizeIcon;
    public ImageView decreaseButton;
    public ImageView increaseButton;
    public TextView levelText;
    /**
     * Level number shown between the minus and plus buttons; 6 is the floor, and each level step
     * goes with a 30sp change in customTextSize.
     */
    public int textLevel;
    /**
     * Custom size in pixels, not sp. It starts at 210sp for level 6 and moves 30sp per level, so
     * level 8 is about 270sp, give or take rounding from the separate spToPx calls that are added
     * together.
     */
    public int customTextSize;
    /**
     * True while the level sits at 6; a decrease click then does nothing until an increase clears
     * it.
     */
    public boolean decreaseDisabled = false;
    /**
     * True once the banner reports that customTextSize plus 120sp would pass its maximum; an
     * increase click then does nothing.
     */
    public boolean increaseDisabled = false;
    public LinearLayout sizeContainer;
    public ImageView typefaceIcon0;
    public ImageView typefaceIcon1;
    public ImageView typefaceIcon2;
    public ImageView typefaceIcon3;
    public ImageView typefaceIcon4;
    /**
     * Set in onCreateView and needed by every lookup in onActivityCreated, so the inflate must
     * come first.
     */
    public View rootView;
    public ImageView glowToggle;
    public ImageView flashToggle;
    public ImageView shadowToggle;
    public ImageView strokeToggle;
    /**
     * Item views the adapter has bound, in the same order as colorItems; replaced as a whole by
     * onColorViewsBound.
     */
    public List<TextView> colorViews = new ArrayList<>();
    public RecyclerView colorList;
    public ColorGridAdapter colorAdapter;
    public BorderTextView colorPreview;
    /**
     * Ten entries: slot 0 is the user's custom color and the others fixed presets. resId holds the
     * color int itself, which selectTextColor compares against.
     */
    public List<PickerItem> colorItems;
    /**
     * Pixel size the banner shows; it equals one of the preset spToPx values or customTextSize,
     * which is how selectTextSize finds the option to mark.
     */
    public int textSize;
    /**
     * Chosen typeface; it keeps its value while the fonts are locked so updatePreview can bring
     * the choice back.
     */
    public int typeface;
    public boolean glowEnabled;
    public boolean flashEnabled;
    public boolean shadowEnabled;
    public boolean strokeEnabled;
    /**
     * Color the banner shows; the grid entry equal to it is the marked one.
     */
    public int showTextColor;
    /**
     * Color held in custom slot 0; only the color dialog changes it.
     */
    public int selectedTextColor;

    // lock font or not
    public boolean locked = false;

    /**
     * Null until loadPreferences runs; onClick and the color callbacks write through it, so they
     * rely on onActivityCreated having run.
     */
    public SharedPreferences preferences = null;

    /**
     * Reads every setting into fields. Missing keys fall back to a 120sp size, a 210sp custom size
     * at level 6, typeface TYPEFACE_DEFAULT, all effects off, a white shown color and a charcoal
     * custom color.
     */
    public final void loadPreferences(Context context) {
        // Private file named "LED1"; every key read here and written by the click handlers lives
        // in it.
        preferences = context.getSharedPreferences("LED1", Context.MODE_PRIVATE);

        // Sizes are stored in pixels, so the default is 120sp converted with this device's display
        // metrics, and a stored value reflects the metrics in force when it was saved.
        textSize = preferences.getInt("preferences_show_text_size", ViewUtils.spToPx(context, 120));
        customTextSize = preferences.getInt("preferences_customize_text_size", ViewUtils.spToPx(context, 210));
        textLevel = preferences.getInt("preferences_current_text_size", 6);

        typeface = preferences.getInt("preferences_show_text_typeface", ScrollBarrageTextView.TYPEFACE_DEFAULT);

        glowEnabled = preferences.getBoolean("preferences_show_text_effect_glow", ScrollBarrageTextView.EFFECT_GLOW_OFF);
        flashEnabled = preferences.getBoolean("preferences_show_text_effect_flash", ScrollBarrageTextView.EFFECT_FLASH_OFF);
        shadowEnabled = preferences.getBoolean("preferences_show_text_effect_shadow", ScrollBarrageTextView.EFFECT_SHADOW_OFF);
        strokeEnabled = preferences.getBoolean("preferences_show_text_effect_stroke", ScrollBarrageTextView.EFFECT_STROKE_OFF);

        showTextColor = preferences.getInt("preferences_show_text_color", ScrollBarrageTextView.COLOR_WHITE);
        selectedTextColor = preferences.getInt("preferences_selected_text_color", ScrollBarrageTextView.COLOR_CHARCOAL);
    }

    /**
     * Marking the saved choices uses setSelected, which does not run onClick, so restoring state
     * writes nothing back to preferences.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this.getActivity() != null) {
            // The banner is looked up in the activity, the tab controls in the fragment's own
            // inflated view.
            previewView = (ScrollBarrageTextView) getActivity().findViewById(R.id.main_tv_content);
            scrollView = (HorizontalScrollView) rootView.findViewById(R.id.font_scroll);
            sizeText60 = (TextView) rootView.findViewById(R.id.size_text_60);
            sizeText90 = (TextView) rootView.findViewById(R.id.size_text_90);
            sizeText120 = (TextView) rootView.findViewById(R.id.size_text_120);
            sizeText150 = (TextView) rootView.findViewById(R.id.size_text_150);
            sizeText180 = (TextView) rootView.findViewById(R.id.size_text_180);
            sizeContainer = (LinearLayout) rootView.findViewById(R.id.size_container);
            customSizeView = (RelativeLayout) rootView.findViewById(R.id.size_custom);
            customSizeIcon = (ImageView) rootView.findViewById(R.id.size_custom_icon);
            decreaseButton = (ImageView) rootView.findViewById(R.id.font_size_decrease);
            levelText = (TextView) rootView.findViewById(R.id.size_text_level);
            increaseButton = (ImageView) rootView.findViewById(R.id.font_size_increase);
            typefaceIcon0 = (ImageView) rootView.findViewById(R.id.icon_typeface_0);
            typefaceIcon1 = (ImageView) rootView.findViewById(R.id.icon_typeface_1);
            typefaceIcon2 = (ImageView) rootView.findViewById(R.id.icon_typeface_2);
            typefaceIcon3 = (ImageView) rootView.findViewById(R.id.icon_typeface_3);
            typefaceIcon4 = (ImageView) rootView.findViewById(R.id.icon_typeface_4);
            glowToggle = (ImageView) rootView.findViewById(R.id.icon_glow_effect);
            flashToggle = (ImageView) rootView.findViewById(R.id.icon_flash_effect);
            shadowToggle = (ImageView) rootView.findViewById(R.id.icon_shadow_effect);
            strokeToggle = (ImageView) rootView.findViewById(R.id.icon_stroke_effect);
            colorList = (RecyclerView) rootView.findViewById(R.id.color_picker);
        }

        context = getContext();

        // Must come before the color list: colors[0] and the selected check read selectedTextColor
        // and showTextColor.
        loadPreferences(context);
        colorItems = new ArrayList<>();

        // Slot 0 is the custom color, followed by nine presets; the loop below walks exactly these
        // ten.
        int[] colors = new int[] {selectedTextColor, ScrollBarrageTextView.COLOR_WHITE, ScrollBarrageTextView.COLOR_RED,
                ScrollBarrageTextView.COLOR_PINK, ScrollBarrageTextView.COLOR_PURPLE, ScrollBarrageTextView.COLOR_YELLOW,
                ScrollBarrageTextView.COLOR_LIME, ScrollBarrageTextView.COLOR_TURQUOISE, ScrollBarrageTextView.COLOR_SKY_BLUE, ScrollBarrageTextView.COLOR_BLACK};
        for(int i=0; i<10; i++) {
            int hexColor = colors[i];
            PickerItem pickerItem = new PickerItem();
            // Each item equal to showTextColor is marked, so if the custom color equals a preset,
            // for example both white, both items start selected.
            if(hexColor == showTextColor) {
                pickerItem.selected = true;
            } else {
                pickerItem.selected = false;
            }
            pickerItem.resId = hexColor;
            colorItems.add(pickerItem);
        }

        // One-row horizontal grid, so the ten swatches scroll sideways.
        colorList.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorGridAdapter(context, colorItems);
        colorList.setAdapter(colorAdapter);
        // The listener is set after setAdapter; onSwatchBound and onColorViewsBound then fill
        // colorPreview and colorViews as the adapter binds.
        colorAdapter.listener = this;

        //set text size from live screen
        selectTextSize(textSize);

        // Before Android O the size container is hidden and the level controls are left as they
        // are, so both disabled flags stay false; from O on the label and button tints are
        // restored from the loaded level and custom size.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            sizeContainer.setVisibility(View.GONE);
        } else {
            levelText.setText(String.valueOf(textLevel));
            if(textLevel == 6) {
                // we are in default text size, set decrease button gray color
                IconTinter.tint(context, R.color.Gray, context.getResources().getDrawable(R.drawable.ic_decrease_disabled), decreaseButton);
                decreaseDisabled = true;
            }
            // The limit test looks ahead by 120sp, not by one 30sp step: at the default 210sp it
            // asks the banner about 330sp.
            if(previewView.exceedsMaxTextSize(customTextSize+ViewUtils.spToPx(context, 120))) {
                // we are in maximum text size, set increase button gray color
                IconTinter.tint(context, R.color.Gray, context.getResources().getDrawable(R.drawable.ic_increase_disabled), increaseButton);
                increaseDisabled = true;
            }

        }

        //set text typeface from live screen
        selectTypeface(typeface);

        //set text effects from live screen
        if(glowEnabled) {
            // Only true flags are applied here; a false flag leaves the toggle as the layout
            // created it.
            glowToggle.setSelected(true);
        }
        if(flashEnabled) {
            flashToggle.setSelected(true);
        }
        if(shadowEnabled) {
            shadowToggle.setSelected(true);
        }
        if(strokeEnabled) {
            strokeToggle.setSelected(true);
        }

        //set listener
        sizeText60.setOnClickListener(this);
        // Every preset, the custom option and both level buttons route to onClick; the color grid
        // uses the adapter listener instead.
        sizeText90.setOnClickListener(this);
        sizeText120.setOnClickListener(this);
        sizeText150.setOnClickListener(this);
        sizeText180.setOnClickListener(this);
        customSizeView.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);

        typefaceIcon0.setOnClickListener(this);
        typefaceIcon1.setOnClickListener(this);
        typefaceIcon2.setOnClickListener(this);
        typefaceIcon3.setOnClickListener(this);
        typefaceIcon4.setOnClickListener(this);

        glowToggle.setOnClickListener(this);
        flashToggle.setOnClickListener(this);
        shadowToggle.setOnClickListener(this);
        strokeToggle.setOnClickListener(this);
    }

    /**
     * Dispatches on view id. Each branch changes a field, re-marks the option, pushes the value to
     * the banner and saves its key with apply(), which does not block the click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.size_text_60:
                // Clicking the preset that is already marked does nothing, so no save or banner
                // update happens.
                if (!sizeText60.isSelected()) {
                    // The preset is converted to pixels here, and that pixel value is what
                    // selectTextSize matches and what gets saved.
                    textSize = ViewUtils.spToPx(context, 60);
                    selectTextSize(textSize);
                    previewView.setShowTextSize(textSize);

                    preferences.edit().putInt("preferences_show_text_size", textSize).apply();
                }
                break;
            case R.id.size_text_90:
                if (!sizeText90.isSelected()) {
                    textSize = ViewUtils.spToPx(context, 90);
                    selectTextSize(textSize);
                    previewView.setShowTextSize(textSize);

                    preferences.edit().putInt("preferences_show_text_size", textSize).apply();
                }
                break;
            case R.id.size_text_120:
                if (!sizeText120.isSelected()) {
                    textSize = ViewUtils.spToPx(context, 120);
                    selectTextSize(textSize);
                    previewView.setShowTextSize(textSize);

                    preferences.edit().putInt("preferences_show_text_size", textSize).apply();
                }
                break;
            case R.id.size_text_150:
                if (!sizeText150.isSelected()) {
                    textSize = ViewUtils.spToPx(context, 150);
                    selectTextSize(textSize);
                    previewView.setShowTextSize(textSize);

                    preferences.edit().putInt("preferences_show_text_size", textSize).apply();
                }
                break;
            case R.id.size_text_180:
                if (!sizeText180.isSelected()) {
                    textSize = ViewUtils.spToPx(context, 180);
                    selectTextSize(textSize);
                    previewView.setShowTextSize(textSize);

                    preferences.edit().putInt("preferences_show_text_size", textSize).apply();
                }
                break;
            case R.id.size_custom:
                // Reuses the stored customTextSize without changing it; selectTextSize also
                // expands the level buttons for this option.
                if (!customSizeView.isSelected()) {
                    selectTextSize(customTextSize);
                    previewView.setShowTextSize(customTextSize);

                    preferences.edit().putInt("preferences_show_text_size", customTextSize).apply();
                }
                break;
            case R.id.font_size_decrease:
                // Ignored at the floor level 6.
                if (!decreaseDisabled) {
                    // One step down, e.g. 240sp at level 7 becomes 210sp at level 6, which grays
                    // the minus button.
                    customTextSize = customTextSize-ViewUtils.spToPx(context, 30);
                    textLevel--;
                    levelText.setText(String.valueOf(textLevel));
                    if(textLevel == 6) {
                        // we are in default text size, set decrease button gray color
                        IconTinter.tint(context, R.color.Gray, context.getResources().getDrawable(R.drawable.ic_decrease_disabled), decreaseButton);
                        decreaseDisabled = true;
                    }
                    // A step down always leaves room below the limit, so a grayed plus is enabled
                    // again.
                    if (increaseDisabled) {
                        // no longer at maximum text size, set increase button normal color
                        // Tints the increase icon white to show it as enabled again.
                        increaseButton.setImageDrawable(ViewUtils.tintDrawable(context.getResources().getDrawable(R.drawable.ic_increase_disabled), Color.WHITE));
                        increaseDisabled = false;
                    }

                    // The new size is applied, then saved under three keys: shown size, custom
                    // size and level, so a restart restores both the size and the level label.
                    previewView.setShowTextSize(customTextSize);

                    preferences.edit().putInt("preferences_show_text_size", customTextSize).apply();
                    preferences.edit().putInt("preferences_customize_text_size", customTextSize).apply();
                    preferences.edit().putInt("preferences_current_text_size", textLevel).apply();
                }
                break;
            case R.id.font_size_increase:
                if (!increaseDisabled) {
                    // One step up, e.g. level 6 at 210sp becomes level 7 at 240sp.
                    customTextSize = customTextSize+ViewUtils.spToPx(context, 30);
                    textLevel++;
                    levelText.setText(String.valueOf(textLevel));
                    if (decreaseDisabled) {
                        // no longer at default text size, set decrease button normal color
                        // Tints the decrease icon white to show it as enabled again.
                        decreaseButton.setImageDrawable(ViewUtils.tintDrawable(context.getResources().getDrawable(R.drawable.ic_decrease_disabled), Color.WHITE));
                        decreaseDisabled = false;
                    }
                    // Same look-ahead as on load: at 240sp the banner is asked about 360sp, and a
                    // true answer grays the plus button.
                    if(previewView.exceedsMaxTextSize(customTextSize+ViewUtils.spToPx(context, 120))) {
                        // we are in maximum text size, set increase button gray color
                        IconTinter.tint(context, R.color.Gray, context.getResources().getDrawable(R.drawable.ic_increase_disabled), increaseButton);
                        increaseDisabled = true;
                    }

                    previewView.setShowTextSize(customTextSize);

                    preferences.edit().putInt("preferences_show_text_size", customTextSize).apply();
                    preferences.edit().putInt("preferences_customize_text_size", customTextSize).apply();
                    preferences.edit().putInt("preferences_current_text_size", textLevel).apply();
                }
                break;
            case R.id.icon_typeface_0:
                // The default typeface is never locked, so it stays selectable whatever the banner
                // text is.
                if (!typefaceIcon0.isSelected()) {
                    typeface = ScrollBarrageTextView.TYPEFACE_DEFAULT;
                    selectTypeface(typeface);
                    previewView.setShowTextTypeface(typeface, true);

                    preferences.edit().putInt("preferences_show_text_typeface", typeface).apply();
                }
                break;
            case R.id.icon_typeface_1:
                // Typefaces 1 to 4 are blocked while locked is set by updatePreview; a toast is
                // shown and nothing is changed or saved.
                if (!locked) {
                    if (!typefaceIcon1.isSelected()) {
                        typeface = ScrollBarrageTextView.TYPEFACE_SQUARE_DOTS;
                        selectTypeface(typeface);
                        previewView.setShowTextTypeface(typeface, true);

                        preferences.edit().putInt("preferences_show_text_typeface", typeface).apply();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.text_effect_toast), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.icon_typeface_2:
                if (!locked) {
                    if (!typefaceIcon2.isSelected()) {
                        typeface = ScrollBarrageTextView.TYPEFACE_CIRCLE_DOTS;
                        selectTypeface(typeface);
                        previewView.setShowTextTypeface(typeface, true);

                        preferences.edit().putInt("preferences_show_text_typeface", typeface).apply();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.text_effect_toast), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.icon_typeface_3:
                if (!locked) {
                    if (!typefaceIcon3.isSelected()) {
                        typeface = ScrollBarrageTextView.TYPEFACE_SERAT;
                        selectTypeface(typeface);
                        previewView.setShowTextTypeface(typeface, true);

                        preferences.edit().putInt("preferences_show_text_typeface", typeface).apply();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.text_effect_toast), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.icon_typeface_4:
                if (!locked) {
                    if (!typefaceIcon4.isSelected()) {
                        typeface = ScrollBarrageTextView.TYPEFACE_TRUENO;
                        selectTypeface(typeface);
                        previewView.setShowTextTypeface(typeface, true);

                        preferences.edit().putInt("preferences_show_text_typeface", typeface).apply();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.text_effect_toast), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.icon_glow_effect:
                // Glow and shadow exclude each other: turning glow on first clears shadow and
                // saves its off state, so both values passed to setGlowAndShadow are current.
                if (!glowToggle.isSelected()) {
                    if (shadowToggle.isSelected()) {
                        shadowToggle.setSelected(false);
                        shadowEnabled = ScrollBarrageTextView.EFFECT_SHADOW_OFF;
                        preferences.edit().putBoolean("preferences_show_text_effect_shadow", shadowEnabled).apply();
                    }
                    glowToggle.setSelected(true);
                    glowEnabled = ScrollBarrageTextView.EFFECT_GLOW_ON;
                    previewView.setGlowAndShadow(glowEnabled, shadowEnabled,true);
                } else {
                    glowToggle.setSelected(false);
                    glowEnabled = ScrollBarrageTextView.EFFECT_GLOW_OFF;
                    previewView.setGlowAndShadow(glowEnabled, shadowEnabled, true);
                }
                // Saved after either branch, so each click writes the new glow state.
                preferences.edit().putBoolean("preferences_show_text_effect_glow", glowEnabled).apply();
                break;
            case R.id.icon_flash_effect:
                // Flash does not interact with the other effects.
                if (!flashToggle.isSelected()) {
                    flashToggle.setSelected(true);
                    flashEnabled = ScrollBarrageTextView.EFFECT_FLASH_ON;
                    previewView.setTextEffectFlash(flashEnabled);
                } else {
                    flashToggle.setSelected(false);
                    flashEnabled = ScrollBarrageTextView.EFFECT_FLASH_OFF;
                    previewView.setTextEffectFlash(flashEnabled);
                }
                preferences.edit().putBoolean("preferences_show_text_effect_flash", flashEnabled).apply();
                break;
            case R.id.icon_shadow_effect:
                if (!shadowToggle.isSelected()) {
                    // Mirror of the glow branch: turning shadow on first clears glow and saves
                    // that.
                    if (glowToggle.isSelected()) {
                        glowToggle.setSelected(false);
                        glowEnabled = ScrollBarrageTextView.EFFECT_GLOW_OFF;
                        preferences.edit().putBoolean("preferences_show_text_effect_glow", glowEnabled).apply();
                    }
                    shadowToggle.setSelected(true);
                    shadowEnabled = ScrollBarrageTextView.EFFECT_SHADOW_ON;
                    previewView.setGlowAndShadow(glowEnabled, shadowEnabled,true);
                } else{
                    shadowToggle.setSelected(false);
                    shadowEnabled = ScrollBarrageTextView.EFFECT_SHADOW_OFF;
                    previewView.setGlowAndShadow(glowEnabled, shadowEnabled, true);
                }
                preferences.edit().putBoolean("preferences_show_text_effect_shadow", shadowEnabled).apply();
                break;
            case R.id.icon_stroke_effect:
                // Stroke does not interact with the other effects.
                if (!strokeToggle.isSelected()) {
                    strokeToggle.setSelected(true);
                    strokeEnabled = ScrollBarrageTextView.EFFECT_STROKE_ON;
                    previewView.setTextEffectStroke(strokeEnabled, true);
                } else {
                    strokeToggle.setSelected(false);
                    strokeEnabled = ScrollBarrageTextView.EFFECT_STROKE_OFF;
                    previewView.setTextEffectStroke(strokeEnabled, true);
                }
                preferences.edit().putBoolean("preferences_show_text_effect_stroke", strokeEnabled).apply();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the fragment framework adds it. Kept in
        // rootView for the lookups in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_setting2, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the adapter's list of bound views and drops it, but only when the list is
        // non-empty; an empty list is left in place.
        if(colorAdapter != null) {
            if(colorAdapter.selectedViews != null) {
                if(colorAdapter.selectedViews.size() > 0) {
                    colorAdapter.selectedViews.clear();
                    colorAdapter.selectedViews = null;
                }
            }
        }
    }

    /**
     * Marks the option whose pixel size equals selectedSize. Presets are compared first, so a
     * custom size equal to a preset would mark the preset; a size matching nothing changes
     * nothing. Each else-if chain clears only the first marked option it finds, relying on at most
     * one option being marked at a time.
     */
    public final void selectTextSize(int selectedSize) {
        if(selectedSize == ViewUtils.spToPx(context, 60)) {
            if(!sizeText60.isSelected()) {
                // A nonzero width on the minus button means the level buttons are expanded, so
                // moving to a preset collapses them.
                if(decreaseButton.getWidth() != 0) {
                    collapseButtons();
                }
                if (sizeText90.isSelected()) {
                    sizeText90.setSelected(false);
                } else if (sizeText120.isSelected()) {
                    sizeText120.setSelected(false);
                } else if (sizeText150.isSelected()) {
                    sizeText150.setSelected(false);
                } else if (sizeText180.isSelected()) {
                    sizeText180.setSelected(false);
                } else if (customSizeView.isSelected()) {
                    // Leaving the custom option also removes its highlight background, which is
                    // set only while it is marked.
                    customSizeIcon.setBackground(null);
                    customSizeView.setSelected(false);
                }
                sizeText60.setSelected(true);
            }
        } else if (selectedSize == ViewUtils.spToPx(context, 90)) {
            if(!sizeText90.isSelected()) {
                if(decreaseButton.getWidth() != 0) {
                    collapseButtons();
                }
                if (sizeText60.isSelected()) {
                    sizeText60.setSelected(false);
                } else if (sizeText120.isSelected()) {
                    sizeText120.setSelected(false);
                } else if (sizeText150.isSelected()) {
                    sizeText150.setSelected(false);
                } else if (sizeText180.isSelected()) {
                    sizeText180.setSelected(false);
                } else if (customSizeView.isSelected()) {
                    customSizeIcon.setBackground(null);
                    customSizeView.setSelected(false);
                }
                sizeText90.setSelected(true);
            }
        } else if (selectedSize == ViewUtils.spToPx(context, 120)) {
            if(!sizeText120.isSelected()) {
                if(decreaseButton.getWidth() != 0) {
                    collapseButtons();
                }
                if (sizeText90.isSelected()) {
                    sizeText90.setSelected(false);
                } else if (sizeText60.isSelected()) {
                    sizeText60.setSelected(false);
                } else if (sizeText150.isSelected()) {
                    sizeText150.setSelected(false);
                } else if (sizeText180.isSelected()) {
                    sizeText180.setSelected(false);
                } else if (customSizeView.isSelected()) {
                    customSizeIcon.setBackground(null);
                    customSizeView.setSelected(false);
                }
                sizeText120.setSelected(true);
            }
        } else if (selectedSize == ViewUtils.spToPx(context, 150)) {
            if(!sizeText150.isSelected()) {
                if(decreaseButton.getWidth() != 0) {
                    collapseButtons();
                }
                if (sizeText90.isSelected()) {
                    sizeText90.setSelected(false);
                } else if (sizeText120.isSelected()) {
                    sizeText120.setSelected(false);
                } else if (sizeText60.isSelected()) {
                    sizeText60.setSelected(false);
                } else if (sizeText180.isSelected()) {
                    sizeText180.setSelected(false);
                } else if (customSizeView.isSelected()) {
                    customSizeIcon.setBackground(null);
                    customSizeView.setSelected(false);
                }
                sizeText150.setSelected(true);
            }
        } else if (selectedSize == ViewUtils.spToPx(context, 180)) {
            if(!sizeText180.isSelected()) {
                if(decreaseButton.getWidth() != 0) {
                    collapseButtons();
                }
                if (sizeText90.isSelected()) {
                    sizeText90.setSelected(false);
                } else if (sizeText120.isSelected()) {
                    sizeText120.setSelected(false);
                } else if (sizeText150.isSelected()) {
                    sizeText150.setSelected(false);
                } else if (sizeText60.isSelected()) {
                    sizeText60.setSelected(false);
                } else if (customSizeView.isSelected()) {
                    customSizeIcon.setBackground(null);
                    customSizeView.setSelected(false);
                }
                sizeText180.setSelected(true);
            }
        } else if (selectedSize == customTextSize) {
            if (!customSizeView.isSelected()) {
                // Expands only from the collapsed state, where the minus button has zero width.
                if(decreaseButton.getWidth() == 0) {
                    RelativeLayout.LayoutParams decreaseParams = (RelativeLayout.LayoutParams)decreaseButton.getLayoutParams();
                    RelativeLayout.LayoutParams increaseParams = (RelativeLayout.LayoutParams)increaseButton.getLayoutParams();

                    RelativeLayout.LayoutParams customSizeParams = (RelativeLayout.LayoutParams)customSizeIcon.getLayoutParams();

                    // Pins the custom icon to the start edge in left-to-right locales, otherwise
                    // aligns it with the increase button's left edge.
                    if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
                        customSizeParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    } else {
                        customSizeParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.font_size_increase);
                    }
                    customSizeIcon.setLayoutParams(customSizeParams);

                    // Grows both buttons from 0 to 26dp over 500ms at a linear rate, writing each
                    // frame's width into the same layout params objects.
                    ValueAnimator anim = ValueAnimator.ofInt(0, ViewUtils.dpToPx(context, 26f));
                    anim.addUpdateListener(valueAnimator -> {
                        int value = (int) valueAnimator.getAnimatedValue();
                        decreaseParams.width = value;
                        decreaseButton.setLayoutParams(decreaseParams);
                        increaseParams.width = value;
                        increaseButton.setLayoutParams(increaseParams);

                        //custom size sits at the end of the row, scroll to it according to the layout direction
                        if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
                            scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        } else {
                            scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                        }
                    });
                    anim.setDuration(500);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.start();
                }

                // Clears whichever preset was marked before custom takes over.
                if(sizeText90.isSelected()) {
                    sizeText90.setSelected(false);
                } else if(sizeText120.isSelected()) {
                    sizeText120.setSelected(false);
                } else if(sizeText150.isSelected()) {
                    sizeText150.setSelected(false);
                } else if(sizeText60.isSelected()) {
                    sizeText60.setSelected(false);
                } else if(sizeText180.isSelected()) {
                    sizeText180.setSelected(false);
                }
                // Highlight background used only for the custom option; every preset branch
                // removes it.
                customSizeIcon.setBackground(context.getResources().getDrawable(R.drawable.text_size_bg));
                customSizeView.setSelected(true);
            }
        }
    }

    /**
     * Reverse of the expansion: both level buttons shrink from 26dp to 0 over 500ms. It always
     * starts at 26dp whatever the current width, so selectTextSize calls it only when the buttons
     * are open. The icon alignment rule added on expand stays in place.
     */
    public final void collapseButtons() {

        final RelativeLayout.LayoutParams decreaseParams = (RelativeLayout.LayoutParams) decreaseButton.getLayoutParams();
        final RelativeLayout.LayoutParams increaseParams = (RelativeLayout.LayoutParams) increaseButton.getLayoutParams();

        ValueAnimator anim = ValueAnimator.ofInt(ViewUtils.dpToPx(context, 26f), 0);
        anim.addUpdateListener(valueAnimator -> {
            int value = (int) valueAnimator.getAnimatedValue();
            decreaseParams.width = value;
            decreaseButton.setLayoutParams(decreaseParams);
            increaseParams.width = value;
            increaseButton.setLayoutParams(increaseParams);
        });

        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    /**
     * Same exclusive marking as selectTextSize, for the five typeface icons: the old mark is
     * cleared, the new one set. Re-marking the current icon or passing an unknown value changes
     * nothing.
     */
    public void selectTypeface(int selectedTypeface) {
        if(selectedTypeface == ScrollBarrageTextView.TYPEFACE_DEFAULT) {
            if(!typefaceIcon0.isSelected()) {
                if (typefaceIcon1.isSelected()) {
                    typefaceIcon1.setSelected(false);
                } else if (typefaceIcon2.isSelected()) {
                    typefaceIcon2.setSelected(false);
                } else if (typefaceIcon3.isSelected()) {
                    typefaceIcon3.setSelected(false);
                } else if (typefaceIcon4.isSelected()) {
                    typefaceIcon4.setSelected(false);
                }
                typefaceIcon0.setSelected(true);
            }
        } else if (selectedTypeface == ScrollBarrageTextView.TYPEFACE_SQUARE_DOTS) {
            if(!typefaceIcon1.isSelected()) {
                if (typefaceIcon0.isSelected()) {
                    typefaceIcon0.setSelected(false);
                } else if (typefaceIcon2.isSelected()) {
                    typefaceIcon2.setSelected(false);
                } else if (typefaceIcon3.isSelected()) {
                    typefaceIcon3.setSelected(false);
                } else if (typefaceIcon4.isSelected()) {
                    typefaceIcon4.setSelected(false);
                }
                typefaceIcon1.setSelected(true);
            }
        } else if (selectedTypeface == ScrollBarrageTextView.TYPEFACE_CIRCLE_DOTS) {
            if(!typefaceIcon2.isSelected()) {
                if (typefaceIcon0.isSelected()) {
                    typefaceIcon0.setSelected(false);
                } else if (typefaceIcon1.isSelected()) {
                    typefaceIcon1.setSelected(false);
                } else if (typefaceIcon3.isSelected()) {
                    typefaceIcon3.setSelected(false);
                } else if (typefaceIcon4.isSelected()) {
                    typefaceIcon4.setSelected(false);
                }
                typefaceIcon2.setSelected(true);
            }
        } else if (selectedTypeface == ScrollBarrageTextView.TYPEFACE_SERAT) {
            if(!typefaceIcon3.isSelected()) {
                if (typefaceIcon0.isSelected()) {
                    typefaceIcon0.setSelected(false);
                } else if (typefaceIcon1.isSelected()) {
                    typefaceIcon1.setSelected(false);
                } else if (typefaceIcon2.isSelected()) {
                    typefaceIcon2.setSelected(false);
                } else if (typefaceIcon4.isSelected()) {
                    typefaceIcon4.setSelected(false);
                }
                typefaceIcon3.setSelected(true);
            }
        } else if (selectedTypeface == ScrollBarrageTextView.TYPEFACE_TRUENO) {
            if(!typefaceIcon4.isSelected()) {
                if (typefaceIcon0.isSelected()) {
                    typefaceIcon0.setSelected(false);
                } else if (typefaceIcon1.isSelected()) {
                    typefaceIcon1.setSelected(false);
                } else if (typefaceIcon2.isSelected()) {
                    typefaceIcon2.setSelected(false);
                } else if (typefaceIcon3.isSelected()) {
                    typefaceIcon3.setSelected(false);
                }
                typefaceIcon4.setSelected(true);
            }
        }
    }

    /**
     * Keeps the adapter's swatch so the dialog callback can recolor it.
     */
    @Override
    public void onSwatchBound(BorderTextView swatch) {
        this.colorPreview = swatch;
    }

    @Override
    public void onColorViewsBound(List<TextView> selectedViews) {
        colorViews = selectedViews;
    }

    /**
     * Opens a color picker starting at the current custom color, with hex entry and presets shown;
     * cancelling leaves every field, view and preference unchanged.
     */
    @Override
    public void onAddClicked() {
        ColorPickerOptions colorOptions = new ColorPickerOptions();
        colorOptions.accentColor = context.getResources().getColor(R.color.colorAccent);
        ColorPickerDialog colorDialog = new ColorPickerDialog(context, selectedTextColor, false, colorOptions);

        colorDialog.colorListener = new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color, String hexColor) {
                // The chosen color replaces slot 0 before selectTextColor runs, so the comparison
                // finds it at index 0.
                selectedTextColor = color;
                colorPreview.setBackground(selectedTextColor);
                colorItems.get(0).resId = selectedTextColor;
                selectTextColor(selectedTextColor);

                // assume as showing color
                previewView.setTextColor(selectedTextColor, true);

                // Both keys go in one edit, so after a dialog pick the custom slot and the shown
                // color are the same value.
                preferences.edit().putInt("preferences_show_text_color", selectedTextColor)
                        .putInt("preferences_selected_text_color", selectedTextColor).apply();
            }

            @Override
            public void onCancel() {

            }
        };

        colorDialog.setShowHex(true);
        colorDialog.setShowPresets(true);
        colorDialog.show();
    }

    /**
     * Grid tap: only the shown color is applied and saved; selectedTextColor and slot 0 stay as
     * they were.
     */
    @Override
    public void onColorPicked(int color) {
        selectTextColor(color);

        // assume as showing color
        previewView.setTextColor(color, true);

        preferences.edit().putInt("preferences_show_text_color", color).apply();
    }

    /**
     * Two passes over the same colors: first the bound views, then the model flags. Every entry
     * equal to hexColor is selected, so duplicates both light up. The first loop reads colorItems
     * at the view's index, so colorViews must not be longer than colorItems.
     */
    public final void selectTextColor(int hexColor) {
        for (int i = 0; i < colorViews.size(); i++) {
            if (colorViews.get(i).isSelected()) {
                colorViews.get(i).setSelected(false);
            }
            if (hexColor == colorItems.get(i).resId) {
                colorViews.get(i).setSelected(true);
            }
        }
        for(int i=0; i<colorItems.size(); i++) {
            if(colorItems.get(i).selected) {
                colorItems.get(i).selected = false;
            }
            if(hexColor == colorItems.get(i).resId) {
                colorItems.get(i).selected = true;
            }
        }
    }

    /**
     * Follows the banner's text: typefaces 1 to 4 are locked (dimmed, the default one shown) while
     * the text has letters they cannot draw.
     */
    public void updatePreview() {
        // locked depends only on the banner's current text and is not saved.
        locked = !TextInputUtils.canUseCustomFonts(previewView.getShowText());
        // Shows the default typeface while locked but leaves the typeface field as it was, so
        // unlocking restores the earlier choice.
        selectTypeface(locked ? ScrollBarrageTextView.TYPEFACE_DEFAULT : typeface);
        for (ImageView icon : new ImageView[] {typefaceIcon1, typefaceIcon2, typefaceIcon3, typefaceIcon4}) {
            // 0.4 alpha dims the four lockable icons; the default icon keeps full opacity.
            icon.setAlpha(locked ? 0.4f : 1f);
        }
    }

    /** Shows the loaded effect flags on their toggles. */
    public void refreshEffects() {
        // Unlike onActivityCreated, a false flag also deselects here, so each toggle ends up
        // matching its field exactly.
        glowToggle.setSelected(glowEnabled);
        flashToggle.setSelected(flashEnabled);
        shadowToggle.setSelected(shadowEnabled);
        strokeToggle.setSelected(strokeEnabled);
    }
}
