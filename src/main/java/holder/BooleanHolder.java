package holder;

/** A boolean that a listener reads after its creator has set it. */
public class BooleanHolder {

    public boolean value;
}
