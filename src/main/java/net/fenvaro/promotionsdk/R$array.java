/*
 * Declares int constants that identify array resources, such as country lists and paired key and
 * value arrays for gift titles and descriptions.
 */
package net.fenvaro.promotionsdk;

public final class R$array
{
    public static final int eu_country = 2130903040;
    public static final int gift_desc_key = 2130903041;
    public static final int gift_desc_value = 2130903042;
    public static final int gift_title_key = 2130903043;
    public static final int gift_title_value = 2130903044;
    public static final int show_privacy_country = 2130903045;
    public static final int target_country = 2130903046;
}
