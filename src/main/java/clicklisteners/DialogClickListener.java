package clicklisteners;

import android.view.View;
import android.widget.EditText;

import app.ui.helper.TextInputUtils;

/** Click handlers on an input field; 6 empties it (the main screen's clear icon). */
public class DialogClickListener implements View.OnClickListener {

    public final EditText editText;
    public final int which;

    public DialogClickListener(EditText editText, int which) {
        this.editText = editText;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        if (which == 6) {
            TextInputUtils.clearText(editText, view);
        }
    }
}
