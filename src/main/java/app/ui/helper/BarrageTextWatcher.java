/*
 * Mirrors an edit field's text into a scrolling barrage view. Non-empty text is shown as typed. An
 * empty field shows the type_message string and hides the placeholder. After each change, the
 * typeface is picked again for whatever text is now shown.
 */
package app.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.view.ScrollBarrageTextView;

public final class BarrageTextWatcher implements TextWatcher {

    public final ScrollBarrageTextView barrageView;
    public final Context context;
    public final View placeholder;
    public final SharedPreferences preferences;

    public BarrageTextWatcher(ScrollBarrageTextView scrollBarrageTextView, Context context, View placeholder, SharedPreferences preferences) {
        this.barrageView = scrollBarrageTextView;
        this.context = context;
        this.placeholder = placeholder;
        this.preferences = preferences;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text is not pushed here; afterTextChanged swaps in the prompt string instead.
        if (s.length() > 0) {
            this.barrageView.setShowText(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            this.barrageView.setShowText(this.context.getString(R.string.type_message));
            this.placeholder.setVisibility(View.GONE);
        } else {
            this.placeholder.setVisibility(View.VISIBLE);
        }

        // This runs after the text is set because applyTypeface checks the shown text, so the
        // chosen typeface matches the new content.
        TextInputUtils.applyTypeface(this.barrageView, this.preferences, false);
    }
}
