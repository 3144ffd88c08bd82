package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import net.fenvaro.android.xmlparser.widget.dialog.RateDialog;

/** The rate dialog's hint animation: when it ends it goes, and the stars stay. Callers pass 6. */
public class DialogAnimatorListener extends AnimatorListenerAdapter {

    public final RateDialog dialog;

    public DialogAnimatorListener(RateDialog dialog, int kind) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.animationView.setVisibility(View.INVISIBLE);
        dialog.starGroup.setVisibility(View.VISIBLE);
    }
}
