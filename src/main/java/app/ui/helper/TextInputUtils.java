package app.ui.helper;

import a.f.a.h.g;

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
     * Chooses DIRECTION_NONE or the stored preferences_show_text_typeface value, based on g.c of
     * the shown text. The stored value also falls back to DIRECTION_NONE.
     */
    public static void applyTypeface(ScrollBarrageTextView barrageView, SharedPreferences preferences, boolean update) {
        if (!g.c(barrageView.getShowText())) {
            barrageView.applyTypeface(ScrollBarrageTextView.DIRECTION_NONE, update);
        } else {
            barrageView.applyTypeface(preferences.getInt("preferences_show_text_typeface", ScrollBarrageTextView.DIRECTION_NONE), update);
        }
    }
}
