package app.ui.helper;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import jaltelor.ledbanner.ledscreen.ui.view.ScrollBarrageTextView;

public class TextInputUtils {

    public static void clearText(EditText editText, View placeholder) {
        editText.setText("");
        editText.requestFocusFromTouch();
    }

    /**
     * Chooses TYPEFACE_DEFAULT or the stored preferences_show_text_typeface value, based on
     * canUseCustomFonts of the shown text. The stored value also falls back to TYPEFACE_DEFAULT.
     */
    public static void applyTypeface(ScrollBarrageTextView barrageView, SharedPreferences preferences, boolean update) {
        if (!canUseCustomFonts(barrageView.getShowText())) {
            barrageView.setShowTextTypeface(ScrollBarrageTextView.TYPEFACE_DEFAULT, update);
        } else {
            barrageView.setShowTextTypeface(preferences.getInt("preferences_show_text_typeface", ScrollBarrageTextView.TYPEFACE_DEFAULT), update);
        }
    }

    /**
     * Whether the bundled typefaces can draw the text: they hold Latin letters only, so a
     * character past Latin-1 calls for the default typeface. No text counts as drawable.
     */
    public static boolean canUseCustomFonts(String text) {
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) > 0xFF) {
                    return false;
                }
            }
        }
        return true;
    }
}
