/*
 * One listener per star animation; only the one built with the last index restarts the row,
 * posting through that star's view and pairing each star with the animation at its own index. Weak
 * references let stars be collected once the dialog goes, and collected ones are skipped.
 */
package promo.sdk.gift.core;

import android.view.animation.Animation;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** The exit dialog's stars: a second after the last one's animation ends, the row runs again. */
public class AnimationEndListener implements Animation.AnimationListener {

    public final ArrayList<WeakReference<ImageView>> stars;
    public final int index;
    public final ArrayList<Animation> animations;
    public final Animation animation;

    public AnimationEndListener(ArrayList<WeakReference<ImageView>> stars, int index, ArrayList<Animation> animations, Animation animation) {
        this.stars = stars;
        this.index = index;
        this.animations = animations;
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ImageView last = stars.get(index).get();
        // If the last star's view has already been collected, nothing is posted and the row stops
        // repeating.
        if (index == stars.size() - 1 && last != null) {
            last.postDelayed(() -> {
                for (int i = 0; i < stars.size(); i++) {
                    ImageView star = stars.get(i).get();
                    if (star != null) {
                        // animations must be at least as long as stars, and in the same order.
                        star.startAnimation(animations.get(i));
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
