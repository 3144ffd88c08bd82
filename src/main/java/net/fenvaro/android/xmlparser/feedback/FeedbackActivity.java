/*
 * Shows a feedback form; the send button hands the typed text to a mail app, addressed to the
 * AppConfig email, and then closes the screen.
 */
package net.fenvaro.android.xmlparser.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.promotionsdk.R;

/**
 * The user's feedback, sent by mail to the app's feedback address. The ui_mode extra is the
 * night mode to show it in (AppCompatDelegate.MODE_NIGHT_*; the settings screen passes 2, night).
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen is built in that mode; with no extra it follows
        // the system.
        getDelegate().setLocalNightMode(getIntent().getIntExtra("ui_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.feedback_btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String email = ((AbstractApplication) getApplication()).rateParams().email;
        // ACTION_SENDTO with a mailto: URI limits the choices to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        // The subject is feedback_subject formatted with the app's own label.
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(getApplicationInfo().labelRes)));
        intent.putExtra(Intent.EXTRA_TEXT, ((EditText) findViewById(R.id.feedback_et_content)).getText().toString());
        startActivity(Intent.createChooser(intent, null));
        // Closes right after the chooser opens, whether or not the mail is sent.
        finish();
    }
}
