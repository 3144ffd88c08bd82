package lib.image.tint.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import common.ui.util.helper.ViewUtils;

/**
 * Shows an icon on an ImageView in the colour of a colour resource.
 */
public class IconTinter {

    public static void tint(Context context, int colorRes, Drawable icon, ImageView view) {
        view.setImageDrawable(ViewUtils.tintDrawable(icon, ContextCompat.getColor(context, colorRes)));
    }
}
