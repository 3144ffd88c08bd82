package lib.color.picker.options;

/**
 * Looks of a ColorPickerDialog. accentColor colours the dialog's buttons; 0 keeps the theme's.
 */
public class ColorPickerOptions {

    public int accentColor;
}
