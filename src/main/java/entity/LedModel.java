/*
 * Builds a model from the row the cursor is on, so the caller must move the cursor to a row first.
 * Each column is copied into several fields through chained assignment; the fields not declared
 * here are inherited from ModelItem.
 */
package entity;

import android.database.Cursor;

import model.ModelItem;

/**
 * A saved model, one History row, under every name its readers use: the preview card's and the
 * model screen's beside the delete dialog's (ModelItem) and the column names
 * (ScrollBarrageParameter). The constructor shows which column fills each name.
 */
public class LedModel extends ModelItem {

    /**
     * This field and the sixteen below each hold a copy of one History column, taken in the
     * constructor; setting one later does not change its siblings.
     */
    public String name;
    public int mode;
    public float scale;
    public int height;
    public int font;
    public int effect;
    public int reverse;
    public int flashing;
    public int selectMode;
    public int loop;
    public int dualLayer;
    public int textType;
    public int bgColor;
    public int shadowColor;
    public int bgType;
    public int strokeColor;
    public int colorType;

    /**
     * Throws IllegalArgumentException from getColumnIndexOrThrow when the cursor lacks any of the
     * fifteen columns.
     */
    public LedModel(Cursor c) {
        id = c.getInt(c.getColumnIndexOrThrow("id"));
        text = name = c.getString(c.getColumnIndexOrThrow("text"));
        scrollDirection = direction = mode = c.getInt(c.getColumnIndexOrThrow("scroll_direction"));
        // The REAL column is read as a float into all three speed names.
        scrollSpeed = speed = scale = c.getFloat(c.getColumnIndexOrThrow("scroll_speed"));
        textSize = height = c.getInt(c.getColumnIndexOrThrow("text_size"));
        // One column fills four fields: a stored 2 sets textTypeface, fontIndex, font and effect
        // all to 2.
        textTypeface = fontIndex = font = effect = c.getInt(c.getColumnIndexOrThrow("text_typeface"));
        textEffectGlow = neon = reverse = c.getInt(c.getColumnIndexOrThrow("text_effect_glow"));
        textEffectFlash = flash = flashing = selectMode = c.getInt(c.getColumnIndexOrThrow("text_effect_flash"));
        textEffectShadow = shadow = c.getInt(c.getColumnIndexOrThrow("text_effect_shadow"));
        textEffectStroke = stroke = loop = c.getInt(c.getColumnIndexOrThrow("text_effect_stroke"));
        textColor = textType = c.getInt(c.getColumnIndexOrThrow("text_color"));
        background = bgColor = c.getInt(c.getColumnIndexOrThrow("background"));
        textEffectDoubleShadow = dualLayer = c.getInt(c.getColumnIndexOrThrow("text_effect_double_shadow"));
        textEffectShadowColor = shadowColor = bgType = c.getInt(c.getColumnIndexOrThrow("text_effect_shadow_color"));
        textEffectStrokeColor = strokeColor = colorType = c.getInt(c.getColumnIndexOrThrow("text_effect_stroke_color"));
    }
}
