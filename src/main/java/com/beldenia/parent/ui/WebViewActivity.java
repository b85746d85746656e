/*
 * Hosts a JavaScript-enabled WebView as the whole content view and forwards activity results back
 * to the page: a request code mapped in resultProcessor to a JS function name makes that function
 * get called with the result's "args" extra.
 */
package com.beldenia.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.beldenia.parent.util.Utility;
import com.beldenia.parent.util.WebHelper;

/**
 * A screen showing a web page; results for a request code in resultProcessor go to its JS function.
 */
public class WebViewActivity extends BaseActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // remove makes each mapping single-use, so a later result with the same code is not
        // delivered again; the entry is dropped even when data is null.
        String function = resultProcessor.remove(requestCode);
        if (function != null && data != null) {
            // Gson encodes args as a JSON string so it reaches JS as a quoted literal, e.g. args
            // hi becomes onPick("hi"); a missing extra becomes null.
            WebHelper.CallJs(webView, function + "(" + Utility.CreateGson().toJson(data.getStringExtra("args")) + ")");
        }
    }
}
