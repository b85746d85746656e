package com.beldenia.parent.util;

import android.webkit.WebView;

/**
 * WebView helpers
 */
public class WebHelper {

    /** Runs the script in the page, on the WebView's thread. */
    public static void CallJs(final WebView webView, final String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + script);
            }
        });
    }
}
