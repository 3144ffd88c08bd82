/*
 * Builds lookup maps from paired string-array resources and sets text views from them. When a key
 * has no entry, the given fallback text is shown instead.
 */
package net.fenvaro.android.xmlparser.gift;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.fenvaro.promotionsdk.R;

/** Gift titles and descriptions in the user's language: key arrays map to value arrays. */
public final class GiftConfig {

    public static HashMap<String, String> getTitleMap(Context context) {
        return map(context, R.array.gift_title_key, R.array.gift_title_value);
    }

    public static HashMap<String, String> getDescriptionMap(Context context) {
        return map(context, R.array.gift_desc_key, R.array.gift_desc_value);
    }

    /** The text mapped from key, else the fallback. */
    public static void setTitle(TextView view, Map<String, String> map, String key, String fallback) {
        String text = map.get(key);
        view.setText(text != null ? text : fallback);
    }

    public static void setDescription(TextView view, Map<String, String> map, String key, String fallback) {
        // Uses the same lookup and fallback as titles.
        setTitle(view, map, key, fallback);
    }

    private static HashMap<String, String> map(Context context, int keysId, int valuesId) {
        String[] keys = context.getResources().getStringArray(keysId);
        String[] values = context.getResources().getStringArray(valuesId);
        HashMap<String, String> map = new HashMap<>();
        // Pairs by index up to the shorter array: 5 keys and 4 values give 4 entries, leaving the
        // fifth key unmapped. A repeated key keeps the later value.
        for (int i = 0; i < Math.min(keys.length, values.length); i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }
}
