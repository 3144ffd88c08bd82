/*
 * Builds its whole view in code when show() runs, so the setters take effect only if called before
 * show(). The current colour lives in color, and every control change goes through setColor, which
 * writes the new value back into every control. While it does so, updating is raised so the
 * listeners those writes trigger do not call setColor again. With alpha hidden, the colour is
 * forced opaque.
 */
package lib.color.picker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import common.ui.util.helper.ViewUtils;
import lib.color.picker.options.ColorPickerOptions;

/**
 * Picks a colour with sliders for red, green and blue (and alpha when shown), a row of preset
 * swatches and a hex field, each shown on request. OK hands the colour to colorListener as an int
 * and as "#AARRGGBB"; cancel calls onCancel.
 */
public class ColorPickerDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color, String hex);

        void onCancel();
    }

    /**
     * Opaque constants; a tap on one hands it to setColor.
     */
    public static final int[] PRESETS = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.GRAY, Color.BLACK};

    public final Context context;
    public final ColorPickerOptions options;
    /**
     * ARGB int; the value OK reports.
     */
    public int color;
    public boolean showAlpha;
    public boolean showHex;
    public boolean showPresets;
    public boolean showPreview;
    public OnColorSelectedListener colorListener;

    public View preview;
    public EditText hexInput;
    /**
     * Index 0 is alpha, then red, green and blue. Index 0 stays null when alpha is hidden, and
     * setColor skips null slots.
     */
    public SeekBar[] channels;
    /**
     * True only while setColor is writing into the controls.
     */
    public boolean updating;

    public ColorPickerDialog(Context context, int initialColor, boolean showAlpha, ColorPickerOptions options) {
        this.context = context;
        this.color = initialColor;
        this.showAlpha = showAlpha;
        this.options = options;
    }

    public void setShowAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    public void setShowHex(boolean showHex) {
        this.showHex = showHex;
    }

    public void setShowPresets(boolean showPresets) {
        this.showPresets = showPresets;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public void show() {
        if (!showAlpha) {
            // With alpha hidden, an initial 0x00FF0000 becomes 0xFFFF0000.
            color |= 0xFF000000;
        }
        int pad = ViewUtils.dpToPx(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, 0);
        if (showPreview) {
            preview = new View(context);
            content.addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 48));
        }
        if (showPresets) {
            LinearLayout row = new LinearLayout(context);
            for (int preset : PRESETS) {
                View swatch = new View(context);
                swatch.setBackgroundColor(preset);
                swatch.setOnClickListener(v -> setColor(preset));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewUtils.dpToPx(context, 32), 1);
                params.setMargins(2, pad / 2, 2, pad / 2);
                row.addView(swatch, params);
            }
            content.addView(row);
        }
        // alpha, red, green, blue: bits 24, 16, 8 and 0 of the colour
        channels = new SeekBar[4];
        // Starting at 1 leaves out the alpha slider.
        for (int i = showAlpha ? 0 : 1; i < 4; i++) {
            // i = 0, 1, 2, 3 gives shift 24, 16, 8, 0.
            int shift = 24 - 8 * i;
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!updating) {
                        // Clears the channel's byte and puts the slider's value there: 0xFF112233
                        // with green moved to 0xAB becomes 0xFF110033, then 0xFF11AB33.
                        setColor((color & ~(0xFF << shift)) | (progress << shift));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            content.addView(channels[i]);
        }
        if (showHex) {
            hexInput = new EditText(context);
            hexInput.setSingleLine();
            // Nine characters fit "#AARRGGBB".
            hexInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
            hexInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only complete values are taken: "#RRGGBB", or "#AARRGGBB" when alpha is shown.
                    if (!updating && s.length() == (showAlpha ? 9 : 7)) {
                        // An unparseable string throws and is ignored, so the colour keeps its
                        // last value until the text parses.
                        try {
                            setColor(Color.parseColor(s.toString()));
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                }
            });
            content.addView(hexInput);
        }
        // Fills every control with the starting colour; it must come after they are all built,
        // since setColor updates only those that exist.
        setColor(color);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (colorListener != null) {
                        // %08X prints the int as unsigned hex, so 0xFF11AB33 gives "#FF11AB33".
                        colorListener.onColorSelected(color, String.format("#%08X", color));
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (colorListener != null) {
                        colorListener.onCancel();
                    }
                })
                .show();
        // The buttons exist only after show(), hence this comes last; accentColor 0 keeps the
        // theme's colours.
        if (options != null && options.accentColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(options.accentColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(options.accentColor);
        }
    }

    /**
     * Takes a colour from any control and shows it on the others.
     */
    public void setColor(int newColor) {
        color = showAlpha ? newColor : newColor | 0xFF000000;
        // setProgress and setText fire their listeners; this flag makes them skip, or each write
        // would call setColor again.
        updating = true;
        for (int i = 0; i < 4; i++) {
            if (channels[i] != null) {
                // Unsigned shift, then the low byte: 0xFF11AB33 gives 255 at i = 0 and 0x33 at i =
                // 3.
                channels[i].setProgress((color >>> (24 - 8 * i)) & 0xFF);
            }
        }
        if (hexInput != null) {
            // Without alpha only the low 24 bits print: 0xFF11AB33 shows as "#11AB33".
            hexInput.setText(showAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF));
        }
        if (preview != null) {
            preview.setBackgroundColor(color);
        }
        // Cleared so the user's next edits are taken again.
        updating = false;
    }
}
