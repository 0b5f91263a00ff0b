package hk.sybevio.app.plugin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.sybevio.app.R;

/**
 * Full-screen page viewer for the "url" extra (HomeFragment opens the announcement with "mode" 0).
 * Opening it marks the announcement as shown, so the home screen does not open it again until
 * GuidingActivity stores a newer announcement.
 */
public class MyWebView extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedpreferenceName), MODE_PRIVATE);
        SharedPreferences.Editor PE = settings.edit();
        // commit() writes at once and runs before the url check, so the announcement counts as
        // shown even when the screen closes straight away.
        PE.putBoolean("isAnnouncementUpdated", true);
        PE.commit();

        // Created in code and kept in a field so onDestroy can detach and destroy this same view.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen instead of handing off to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String url = getIntent().getStringExtra("url");
        if (url == null || url.isEmpty()) {
            Log.e("AA", "MyWebView: no url");
            finish();
            return;
        }
        // After a recreation the saved page history comes back; restoreState gives null when it
        // restores nothing, and the url is then loaded fresh.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Saves the page history that onCreate restores.
            webView.saveState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen at its start.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // The page pauses before the activity does and resumes after it, in the reverse order.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // destroy() is meant for a WebView already removed from the view tree, so the view
            // leaves its parent first.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
