package common.util.prefs.helper;

import android.content.Context;

/** Reads the launch screen's preferences file "music_share_date" (AbstractLaunchActivity writes it). */
public class PrefsHelper {

    /** The stored value of the key, or the default when none is stored. */
    public static Object getValueFromShare(Context context, String key, Object defaultValue) {
        Object value = context.getSharedPreferences("music_share_date", Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
