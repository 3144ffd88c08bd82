package model;

/**
 * A saved model, one History row, under the names the delete dialog compares it by. Each name is
 * filled from its column with the others (entity.LedModel).
 */
public class ModelItem extends ScrollBarrageParameter {

    public int id;
    /** scroll_direction, scroll_speed, text_typeface */
    public int direction;
    public float speed;
    public int fontIndex;
    /** text_effect_flash, text_effect_shadow, text_effect_stroke, text_effect_glow: 1 or 0 */
    public int flash;
    public int shadow;
    public int stroke;
    public int neon;
}
