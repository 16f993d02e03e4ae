/*
 * Keeps links inside the privacy page's WebView, except tel: links, which are handed to the system
 * as an ACTION_VIEW intent.
 */
package com.melrenia.fitlive.setting;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PrivacyWebViewClient extends WebViewClient {
    final PrivacyProtocolActivity activity;
    PrivacyWebViewClient(PrivacyProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // A null URL returns false, so the WebView applies its own handling.
        if (url == null) return false;
        try {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // If starting the intent throws, the link counts as handled and nothing is loaded.
            return true;
        }
        // Any other URL is loaded into the same WebView, and returning true stops the default
        // load.
        activity.webView.loadUrl(url);
        return true;
    }
}
