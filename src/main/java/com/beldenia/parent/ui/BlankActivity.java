package com.beldenia.parent.ui;

import android.os.Bundle;

/**
 * A web page screen that shows its "url" extra.
 */
public class BlankActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
