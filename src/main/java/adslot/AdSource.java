package adslot;

/** A source of ads of one format within an ad slot. */
public class AdSource {
}
