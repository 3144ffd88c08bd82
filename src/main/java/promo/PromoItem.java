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
}
