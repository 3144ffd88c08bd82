package listener;

/**
 * Type that MyScrollView.setScrollViewListener takes; nothing calls it.
 */
public interface ScrollViewListener {
}
