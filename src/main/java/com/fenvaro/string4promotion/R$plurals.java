/*
 * Holds a fixed table of int constants, one per plural entry, whose values rise by one from
 * 2131623936 to 2131623960 in alphabetical order of name; nothing here changes at run time.
 */
package com.fenvaro.string4promotion;

public final class R$plurals {
    /**
     * Each field is a compile-time constant, so classes that read it copy its value when compiled
     * and only see a changed value once rebuilt.
     */
    public final static int fenvaro_delete_selection = 2131623936;
    /**
     * Sixteen duration entries follow, four each for days, hours, minutes and years, in relative,
     * relative future, shortest and shortest future variants.
     */
    public final static int fenvaro_duration_days_relative = 2131623937;
    public final static int fenvaro_duration_days_relative_future = 2131623938;
    public final static int fenvaro_duration_days_shortest = 2131623939;
    public final static int fenvaro_duration_days_shortest_future = 2131623940;
    public final static int fenvaro_duration_hours_relative = 2131623941;
    public final static int fenvaro_duration_hours_relative_future = 2131623942;
    public final static int fenvaro_duration_hours_shortest = 2131623943;
    public final static int fenvaro_duration_hours_shortest_future = 2131623944;
    public final static int fenvaro_duration_minutes_relative = 2131623945;
    public final static int fenvaro_duration_minutes_relative_future = 2131623946;
    public final static int fenvaro_duration_minutes_shortest = 2131623947;
    public final static int fenvaro_duration_minutes_shortest_future = 2131623948;
    public final static int fenvaro_duration_years_relative = 2131623949;
    public final static int fenvaro_duration_years_relative_future = 2131623950;
    public final static int fenvaro_duration_years_shortest = 2131623951;
    public final static int fenvaro_duration_years_shortest_future = 2131623952;
    /**
     * The last eight entries continue the sequence without gaps, ending at 2131623960.
     */
    public final static int fenvaro_file_count = 2131623953;
    public final static int fenvaro_ingest_number_of_items_scanned = 2131623954;
    public final static int fenvaro_last_num_days = 2131623955;
    public final static int fenvaro_matches_found = 2131623956;
    public final static int fenvaro_number_of_groups_selected = 2131623957;
    public final static int fenvaro_number_of_items_selected = 2131623958;
    public final static int fenvaro_pref_camera_timer_entry = 2131623959;
    public final static int fenvaro_selected_count = 2131623960;
}
