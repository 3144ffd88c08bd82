/*
 * Plain data holder for one picker cell: a resource id and its selected flag.
 */
package app.model;

public class PickerItem {

    public int resId;

    public boolean selected;
}
