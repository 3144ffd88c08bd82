package promo;

/** One app that the promotion layer recommends. */
public class PromoItem {

    public String packageName;
    public String title;
    public String shortDescription;
    public String description;
    public String summary;
    public String iconUrl;
    public String bannerUrl;
    /** A second banner; the start-up dialog picks one of the two. */
    public String bannerUrl2;
    /** Set, the start-up dialog may also go without a banner. */
    public String bannerUrl3;
}
