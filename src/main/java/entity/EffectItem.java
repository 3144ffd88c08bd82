package entity;

/**
 * A cell of the model screen's grids; exactly one is selected.
 */
public class EffectItem {

    public boolean selected;
    public int backgroundRes;
}
