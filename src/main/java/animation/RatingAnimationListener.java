package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.constraintlayout.widget.Group;

import net.fenvaro.android.xmlparser.widget.dialog.BottomRateDialog;

/** The rate sheet's hint animation: when it ends it goes, and the stars stay. Callers pass 3. */
public class RatingAnimationListener extends AnimatorListenerAdapter {

    public final BottomRateDialog dialog;
    public final Group stars;

    public RatingAnimationListener(int kind, BottomRateDialog dialog, Group stars) {
        this.dialog = dialog;
        this.stars = stars;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.animationView.setVisibility(View.INVISIBLE);
        stars.setVisibility(View.VISIBLE);
    }
}
