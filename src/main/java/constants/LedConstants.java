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
    public static final String KEY_MODEL_NAME = "preferences_show_text";
    public static final String KEY_REVERSE = "preferences_show_text_effect_glow";
    public static final String KEY_LOOP = "preferences_show_text_effect_stroke";
    public static final String KEY_SELECT_MODE = "preferences_show_text_effect_flash";
    public static final String KEY_SHADOW = "preferences_show_text_effect_shadow";
    public static final String KEY_BG_TYPE = "preferences_show_text_effect_shadow_color";
    public static final String KEY_COLOR_TYPE = "preferences_show_text_effect_stroke_color";
    /**
     * Set when the model screen has written a model: the screen hosting the setup tabs reloads
     * them and clears it.
     */
    public static final String KEY_MODEL_SAVED = "preferences_refresh_fragment";

    /**
     * Boolean extra of the model screen's result: true for a preset, false for a saved model.
     */
    public static final String EXTRA_RESULT_CHANGED = "is_default_model";

    /** Default stroke colour (and text colour of most presets) and default shadow colour. */
    public static final int DEFAULT_COLOR_TYPE = 0xFFFFFFFF;
    public static final int DEFAULT_BG_TYPE = 0xFF000000;

    /**
     * Backgrounds 10..17 are the eight video clips, ScrollBarrageTextView.backgroundVideo1..8.
     */
    public static final int VIDEO_BG_START = 10;
    public static final int VIDEO_BG_END = 17;

    /**
     * Background ids of a saved model besides colours: the video backgrounds TEXTURE_1..8 (the
     * range TEXTURE_1..TEXTURE_LAST less the two custom ids plays a clip), three gradients and two
     * plain colours under an id. TEXTURE_9..15 and the ALT ids name clips of backgrounds this
     * version does not offer: they lie past TEXTURE_LAST, so no stored model reaches them.
     */
    public static final int TEXTURE_1 = 10, TEXTURE_2 = 11, TEXTURE_3 = 12, TEXTURE_4 = 13,
            TEXTURE_5 = 14, TEXTURE_6 = 15, TEXTURE_7 = 16, TEXTURE_8 = 17, TEXTURE_LAST = 17;
    public static final int TEXTURE_9 = 18, TEXTURE_10 = 19, TEXTURE_11 = 20, TEXTURE_12 = 21,
            TEXTURE_13 = 22, TEXTURE_14 = 23, TEXTURE_15 = 24;
    public static final int TEXTURE_ALT_1 = 31, TEXTURE_ALT_2 = 32, TEXTURE_ALT_3 = 33,
            TEXTURE_ALT_4 = 34, TEXTURE_ALT_5 = 35, TEXTURE_ALT_6 = 36, TEXTURE_ALT_9 = 39,
            TEXTURE_ALT_10 = 40, TEXTURE_ALT_11 = 41, TEXTURE_ALT_12 = 42, TEXTURE_ALT_13 = 43,
            TEXTURE_ALT_14 = 44, TEXTURE_ALT_15 = 45;
    public static final int GRADIENT_ONE = 1, GRADIENT_TWO = 2, GRADIENT_THREE = 3;
    public static final int CUSTOM_TEXTURE_ONE = 4, CUSTOM_TEXTURE_TWO = 5;
    public static int customTextureOne = 0xFF000000;
    public static int customTextureTwo = 0xFFFF0060;
    /** The same range test under the names of the delete dialog. */
    public static final int EFFECT_MIN = TEXTURE_1, EFFECT_MAX = TEXTURE_LAST,
            EFFECT_EXCLUDE_1 = CUSTOM_TEXTURE_TWO, EFFECT_EXCLUDE_2 = CUSTOM_TEXTURE_ONE;

    /**
     * The main screen's names: its nine text colours (white, red, pink, purple, yellow, lime,
     * turquoise, sky blue, black; NINE and TWO..EIGHT are the background tab's colours), the
     * gradients and the two plain colours under an id, the custom colours' keys, and the
     * permissions a save needs before Android 13.
     */
    public static final int COLOR_PRESET_ONE = 0xFFFFFFFF, COLOR_PRESET_TWO = 0xFFFF0C00,
            COLOR_PRESET_THREE = 0xFFFF0060, COLOR_PRESET_FOUR = 0xFFD200FF, COLOR_PRESET_FIVE = 0xFFFFE400,
            COLOR_PRESET_SIX = 0xFFAEFF00, COLOR_PRESET_SEVEN = 0xFF00FFC0, COLOR_PRESET_EIGHT = 0xFF00B4FF,
            COLOR_PRESET_NINE = 0xFF000000;
    public static final int BG_GRADIENT_ONE = GRADIENT_ONE, BG_GRADIENT_TWO = GRADIENT_TWO,
            BG_GRADIENT_THREE = GRADIENT_THREE, BG_MODE_PRESET_NINE = CUSTOM_TEXTURE_ONE,
            BG_MODE_PRESET_THREE = CUSTOM_TEXTURE_TWO;
    public static final String KEY_CUSTOM_TEXT_COLOR = "preferences_selected_text_color";
    public static final String KEY_CUSTOM_BACKGROUND = "preferences_selected_background";
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    /** The 16 presets of the model screen: text colour, background, stroke and shadow colour. */
    public static final int MODEL_ONE_TEXT_TYPE = 0xFFFF0C00, MODEL_TWO_TEXT_TYPE = 0xFFFFE400,
            MODEL_FIVE_TEXT_TYPE = 0xFFAEFF00, MODEL_SIX_TEXT_TYPE = 0xFF00FFC0,
            MODEL_EIGHT_TEXT_TYPE = 0xFFFF0060, MODEL_NINE_TEXT_TYPE = 0xFFFFE400,
            MODEL_TEN_TEXT_TYPE = 0xFF00B4FF, MODEL_ELEVEN_TEXT_TYPE = 0xFFFF0C00;
    public static final int MODEL_ONE_BG_COLOR = TEXTURE_1, MODEL_TWO_BG_COLOR = TEXTURE_2,
            MODEL_THREE_BG_COLOR = TEXTURE_3, MODEL_FOUR_BG_COLOR = TEXTURE_4,
            MODEL_FIVE_BG_COLOR = TEXTURE_5, MODEL_SIX_BG_COLOR = TEXTURE_6,
            MODEL_SEVEN_BG_COLOR = TEXTURE_7, MODEL_EIGHT_BG_COLOR = TEXTURE_8,
            MODEL_NINE_BG_COLOR = GRADIENT_ONE, MODEL_TEN_BG_COLOR = GRADIENT_TWO,
            MODEL_ELEVEN_BG_COLOR = GRADIENT_THREE, MODEL_TWELVE_BG_COLOR = CUSTOM_TEXTURE_ONE,
            MODEL_THIRTEEN_BG_COLOR = CUSTOM_TEXTURE_TWO, MODEL_FOURTEEN_BG_COLOR = 0xFF2B2D32,
            MODEL_FIFTEEN_BG_COLOR = 0xFF00B4FF, MODEL_SIXTEEN_BG_COLOR = 0xFFD200FF;
    public static final int MODEL_TWELVE_COLOR_TYPE = 0xFFFF0060, MODEL_FOURTEEN_COLOR_TYPE = 0xFF00B4FF,
            MODEL_FIFTEEN_COLOR_TYPE = 0xFFFFE400, MODEL_SIXTEEN_COLOR_TYPE = 0xFFFF0C00;
    public static final int MODEL_NINE_BG_TYPE = 0xFFD200FF, MODEL_TEN_BG_TYPE = 0xFF00FFC0,
            MODEL_TWELVE_BG_TYPE = 0xFFFF0C00, MODEL_FOURTEEN_BG_TYPE = 0xFFAEFF00,
            MODEL_SIXTEEN_BG_TYPE = 0xFF00B4FF;
}
