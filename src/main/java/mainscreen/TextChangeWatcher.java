package mainscreen;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.ui.helper.TextInputUtils;
import constants.LedConstants;
import jaltelor.ledbanner.ledscreen.R;
import jaltelor.ledbanner.ledscreen.ui.activity.MainActivity;
import jaltelor.ledbanner.ledscreen.ui.view.ScrollBarrageTextView;

/**
 * The banner shows the typed text as it is typed, or the please_enter_barrage prompt while there
 * is none; the clear icon shows only with text. The text is kept as the last one typed.
 */
public class TextChangeWatcher implements TextWatcher {

    public final MainActivity activity;

    public TextChangeWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        ScrollBarrageTextView banner = activity.barrageTextView;
        String text = editable.toString();
        if (TextUtils.isEmpty(text)) {
            banner.showText = activity.getString(R.string.please_enter_barrage);
            activity.mEtDeleteImageView.setVisibility(View.GONE);
        } else {
            banner.showText = text;
            activity.mEtDeleteImageView.setVisibility(View.VISIBLE);
            activity.lastText = text;
            activity.prefs.edit().putString(LedConstants.KEY_MODEL_NAME, text).apply();
        }
        banner.setShowTextSize(banner.showTextSize);
        banner.setShowTextTypeface(TextInputUtils.canUseCustomFonts(banner.getShowText())
                ? activity.prefs.getInt(LedConstants.KEY_EFFECT, 0) : 0, true);
    }
}
