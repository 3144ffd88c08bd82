package net.fenvaro.android.xmlparser.gift;

/** The recommended apps with the game centre's entry (the settings screen's 'recommend' row). */
public class GiftWithGameActivity extends GiftListActivity {
}
