package recycler;

/**
 * Marks the fragment whose saved-model list ModelConfig drives; the adapter calls it directly.
 */
public interface OnModelItemClickListener {
}
