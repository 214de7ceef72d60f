/*
 * Loads into its WebView whatever URL Common.privacyPolicy holds when the screen is created. That
 * static field is filled from the app-list reply in AppListJSONParser, so the page shown is
 * whatever value was last assigned there.
 */
package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.R;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.utils.Common;

/**
 * Shows the privacy policy page that the backend names.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ((WebView) findViewById(R.id.webView)).loadUrl(Common.privacyPolicy);
    }
}
