package constants;

/**
 * Names and values shared by the banner view, the setup tabs and the screens that write their
 * settings: the "LED1" preferences file and its keys, and the ids of the video backgrounds.
 */
public class LedConstants {

    public static final String PREFS_NAME = "LED1";

    public static final String KEY_MODE = "preferences_scroll_direction";
    public static final String KEY_SCALE = "preferences_scroll_speed";
    public static final String KEY_HEIGHT = "preferences_show_text_size";
    public static final String KEY_EFFECT = "preferences_show_text_typeface";
    public static final String KEY_TEXT_TYPE = "preferences_show_text_color";
    public static final String KEY_BG_COLOR = "preferences_show_background";

    /**
     * Backgrounds 10..17 are the eight video clips, ScrollBarrageTextView.backgroundVideo1..8.
     */
    public static final int VIDEO_BG_START = 10;
    public static final int VIDEO_BG_END = 17;
}
