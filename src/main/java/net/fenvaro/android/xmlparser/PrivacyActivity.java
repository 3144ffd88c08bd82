package net.fenvaro.android.xmlparser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the privacy policy at the address in the privacy_url extra. */
public class PrivacyActivity extends AppCompatActivity {

    /** The launch screen passes its privacyFlag, always false; the page shows the same either way. */
    public static void start(Context context, String url, boolean flag) {
        context.startActivity(new Intent(context, PrivacyActivity.class).putExtra("privacy_url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("privacy_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
