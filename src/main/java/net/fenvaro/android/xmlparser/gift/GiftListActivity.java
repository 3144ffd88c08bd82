/*
 * Lists the recommended apps in a vertical RecyclerView with light-grey dividers. The adapter is
 * filled from AppGlobals.giftList unless gifts are disabled. It is given a GiftClickListener that
 * holds this screen and the shared preferences.
 */
package net.fenvaro.android.xmlparser.gift;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gift.GiftListAdapter;
import app.gift.ListDividerDecoration;
import net.fenvaro.promotionsdk.R;
import promotion.AppGlobals;

/** The recommended apps, the new ones badged; a tap opens an app's store page (GiftListAdapter). */
public class GiftListActivity extends AppCompatActivity {

    public GiftListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        // Fills AppGlobals.prefs with the default preferences if nothing has set it yet, before
        // the gift check and the click listener use it.
        if (AppGlobals.prefs == null) {
            AppGlobals.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
        adapter = new GiftListAdapter();
        // When gifts are disabled the adapter stays empty and the list shows no rows.
        if (!AppGlobals.isGiftDisabled()) {
            adapter.items.addAll(AppGlobals.giftList);
        }
        adapter.listener = new GiftClickListener(this, AppGlobals.prefs);
        RecyclerView list = findViewById(R.id.rv_gift);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new ListDividerDecoration(1, Color.LTGRAY));
        list.setAdapter(adapter);
    }

    /** What GiftListAdapter reads on a tap: the screen and the preferences of tapped packages. */
    public static class GiftClickListener implements GiftListAdapter.OnGiftClickListener {

        /**
         * Held for the adapter's click handling; this listener defines no methods of its own here.
         */
        public final GiftListActivity activity;
        public final SharedPreferences preferences;

        public GiftClickListener(GiftListActivity activity, SharedPreferences preferences) {
            this.activity = activity;
            this.preferences = preferences;
        }
    }
}
