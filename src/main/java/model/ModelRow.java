package model;

import entity.EffectItem;

/**
 * A row of the saved-model list: the model's text over its background, which is an effect
 * thumbnail (isEffect) or a background id or colour.
 */
public class ModelRow extends EffectItem {

    public String text;
    public boolean isEffect;
    public int background;
}
