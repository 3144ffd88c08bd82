package adslot;

/** One ad slot of the ads helper: its source for an ad format (the guide asks for 2, native). */
public interface AdSlot {

    AdSource getSource(int format);
}
