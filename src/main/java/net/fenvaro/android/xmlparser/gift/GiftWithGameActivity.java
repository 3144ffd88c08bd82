package net.fenvaro.android.xmlparser.gift;

import android.os.Bundle;
import android.view.View;

import com.fenvaro.promotiongame.widget.view.GameNavigationItemView;

import net.fenvaro.promotionsdk.R;

/** The recommended apps with the game centre's entry (the settings screen's 'recommend' row). */
public class GiftWithGameActivity extends GiftListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameNavigationItemView gameEntry = findViewById(R.id.game_entry);
        gameEntry.setVisibility(View.VISIBLE);
        gameEntry.setOnClickListener(v -> gameEntry.intentToGame(this));
    }
}
