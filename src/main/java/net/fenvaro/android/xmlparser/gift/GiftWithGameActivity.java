package net.fenvaro.android.xmlparser.gift;

import androidx.appcompat.app.AppCompatActivity;

/** The recommended apps with the game centre's entry (the settings screen's 'recommend' row). */
public class GiftWithGameActivity extends AppCompatActivity {
}
