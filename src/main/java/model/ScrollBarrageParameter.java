package model;

/**
 * The settings of a banner as one History row: the effect flags are 1 (on) or 0 (off).
 */
public class ScrollBarrageParameter {

    public String text;
    public int scrollDirection;
    public float scrollSpeed;
    public int textSize;
    public int textTypeface;
    public int textEffectGlow;
    public int textEffectFlash;
    public int textEffectShadow;
    public int textEffectStroke;
    public int textColor;
    public int background;
    public int textEffectDoubleShadow;
    public int textEffectShadowColor;
    public int textEffectStrokeColor;
}
