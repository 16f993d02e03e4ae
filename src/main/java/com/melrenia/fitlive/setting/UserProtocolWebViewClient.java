/*
 * Handles links followed in the user agreement page: tel: links go to the system, and any other
 * address is loaded into the app's own WebView. Returning true tells the WebView the URL was
 * handled here.
 */
package com.melrenia.fitlive.setting;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class UserProtocolWebViewClient extends WebViewClient {

    final UserProtocolActivity activity;

    UserProtocolWebViewClient(UserProtocolActivity userprotocolactivity) {
        super();
        activity = userprotocolactivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        // Returning false for a null URL lets the WebView apply its default handling.
        if(s == null) {
            return false;
        } else {
            try {
                if(s.startsWith("tel:")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
                    activity.startActivity(intent);
                    return true;
                }
            } catch(Exception exception) {
                // If startActivity throws, for example when no app can open the tel: link, the
                // link is dropped instead of being loaded in the page.
                return true;
            }
            activity.protocolView.loadUrl(s);
            return true;
        }
    }
}
