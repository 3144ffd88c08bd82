package recycler;

/**
 * Marks the fragment whose preset grid EffectAdapter drives; the adapter calls it directly.
 */
public interface OnEffectItemClickListener {
}
